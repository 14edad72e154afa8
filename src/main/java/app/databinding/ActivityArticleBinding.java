package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.viewmodel.ArticleViewModel;

import com.gmail.lk.remie.beblogger.ui.ArticleActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Abstract base for the article screen. It holds every view with an id, and the subclass
 * implements the two setters and the bindings.
 */
public abstract class ActivityArticleBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout contentBox;

  @NonNull
  public final RichEditor richEditor;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ProgressBar progressBar;

  @Bindable
  public ArticleViewModel editorState;

  @NonNull
  public final SmilesLayoutBinding contentBinding;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView statusText;

  @Bindable
  public ArticleActivity activity;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final ViewPager pager;

  public ActivityArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextView titleView, CoordinatorLayout coordinatorLayout,
      CardView cardView, LinearLayout contentBox, RichEditor richEditor, ImageButton backButton,
      RelativeLayout rootLayout, ProgressBar progressBar, TextView statusText,
      SmilesLayoutBinding contentBinding, TabLayout tabLayout, ConstraintLayout contentLayout,
      TextView subtitleView, Toolbar toolbar, CircleImageView avatarImage, ViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.titleView = titleView;
    this.coordinatorLayout = coordinatorLayout;
    this.cardView = cardView;
    this.contentBox = contentBox;
    this.richEditor = richEditor;
    this.backButton = backButton;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.contentBinding = contentBinding;
    // Registers the included content layout as a child, so rebinding and lifecycle events reach it
    // too.
    setContainedBinding(this.contentBinding);
    this.tabLayout = tabLayout;
    this.contentLayout = contentLayout;
    this.subtitleView = subtitleView;
    this.toolbar = toolbar;
    this.avatarImage = avatarImage;
    this.pager = pager;
  }

  public abstract void setEditorState(@Nullable ArticleViewModel editorState);

  public abstract void setActivity(@Nullable ArticleActivity activity);
}
