/*
 * Abstract base of the article screen binding: it holds the laid-out views as final fields, two
 * bindable variables (editorState and activity) and the included smiles layout binding. The
 * variable setters are left to a subclass, which finds the views, passes them into this
 * constructor and updates them when the variables or their observable fields change.
 */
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

public abstract class ActivityArticleBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final CardView editorCardView;

  @NonNull
  public final LinearLayout editorContainer;

  @NonNull
  public final RichEditor editorView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RelativeLayout sendContainer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Written by the subclass's setEditorState, which also marks the field for rebinding; assigning
   * it directly does not request a rebind.
   */
  @Bindable
  public ArticleViewModel editorState;

  @NonNull
  public final SmilesLayoutBinding contentBinding;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout textInputContainer;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView statusText;

  /**
   * Written by setActivity; the subclass hands it on to contentBinding and calls into it from its
   * click handlers.
   */
  @Bindable
  public ArticleActivity activity;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final ViewPager viewPager;

  /**
   * _localFieldCount is the number of observable slots the subclass registers, 7 in the shown
   * subclass; the view arguments come from its mapBindings slots.
   */
  public ActivityArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextView titleView, CoordinatorLayout coordinator,
      CardView editorCardView, LinearLayout editorContainer, RichEditor editorView, ImageButton backButton,
      RelativeLayout sendContainer, ProgressBar progressBar, TextView statusText,
      SmilesLayoutBinding contentBinding, TabLayout tabLayout, ConstraintLayout textInputContainer,
      TextView subtitleView, Toolbar toolbar, CircleImageView avatarImage, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.titleView = titleView;
    this.coordinator = coordinator;
    this.editorCardView = editorCardView;
    this.editorContainer = editorContainer;
    this.editorView = editorView;
    this.backButton = backButton;
    this.sendContainer = sendContainer;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.contentBinding = contentBinding;
    // The include is registered as contained in this binding as soon as it is stored, before the
    // subclass's own setup runs.
    setContainedBinding(this.contentBinding);
    this.tabLayout = tabLayout;
    this.textInputContainer = textInputContainer;
    this.subtitleView = subtitleView;
    this.toolbar = toolbar;
    this.avatarImage = avatarImage;
    this.viewPager = viewPager;
  }

  /**
   * The implementation stores the value, marks it dirty and requests a rebind rather than touching
   * views at once.
   */
  public abstract void setEditorState(@Nullable ArticleViewModel editorState);

  public abstract void setActivity(@Nullable ArticleActivity activity);
}
