package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.ui.TextEditorActivity;

import app.model.EditorController;

/**
 * Binding for the text editor screen. It holds the formatting toolbar buttons, the horizontal
 * scroll container and the status text.
 */
public abstract class EditorToolbarBinding extends ViewDataBinding {
  public final ImageButton alignCenterButton;

  public final ImageButton alignLeftButton;

  public final ImageButton alignRightButton;

  public final ImageButton boldButton;

  public final ImageButton clearButton;

  public final ImageButton codeButton;

  public final ImageButton deleteButton;

  public final ImageButton headingButton;

  public final ImageButton helpButton;

  public final ImageButton imageButton;

  public final ImageButton italicButton;

  public final ImageButton linkButton;

  public final ImageButton listButton;

  public final ImageButton moreButton;

  public final ImageButton previewButton;

  public final ImageButton quoteButton;

  public final ImageButton redoButton;

  public final ImageButton saveButton;

  public final ImageButton shareButton;

  public final ImageButton strikeButton;

  public final TextView statusView;

  public final HorizontalScrollView toolbarScroll;

  public final ImageButton undoButton;

  public final ImageButton underlineButton;

  /**
   * Bound variables. They are set through the abstract setters below, and the concrete binding
   * applies them to the views.
   */
  public TextEditorActivity mActivity;

  public Boolean mFormatEnabled;

  public EditorController mEditorViewModel;

  /**
   * The view arguments are passed in a different order from the field declarations: toolbarScroll
   * and statusView come last. Callers have to follow this parameter order.
   */
  public EditorToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton alignCenterButton, ImageButton alignLeftButton, ImageButton alignRightButton,
      ImageButton boldButton, ImageButton clearButton, ImageButton codeButton, ImageButton deleteButton,
      ImageButton headingButton, ImageButton helpButton, ImageButton imageButton, ImageButton italicButton,
      ImageButton linkButton, ImageButton listButton, ImageButton moreButton, ImageButton previewButton,
      ImageButton quoteButton, ImageButton redoButton, ImageButton saveButton, ImageButton shareButton,
      ImageButton strikeButton, ImageButton undoButton, ImageButton underlineButton,
      HorizontalScrollView toolbarScroll, TextView statusView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alignCenterButton = alignCenterButton;
    this.alignLeftButton = alignLeftButton;
    this.alignRightButton = alignRightButton;
    this.boldButton = boldButton;
    this.clearButton = clearButton;
    this.codeButton = codeButton;
    this.deleteButton = deleteButton;
    this.headingButton = headingButton;
    this.helpButton = helpButton;
    this.imageButton = imageButton;
    this.italicButton = italicButton;
    this.linkButton = linkButton;
    this.listButton = listButton;
    this.moreButton = moreButton;
    this.previewButton = previewButton;
    this.quoteButton = quoteButton;
    this.redoButton = redoButton;
    this.saveButton = saveButton;
    this.shareButton = shareButton;
    this.strikeButton = strikeButton;
    this.undoButton = undoButton;
    this.underlineButton = underlineButton;
    this.toolbarScroll = toolbarScroll;
    this.statusView = statusView;
  }

  public abstract void setActivity(TextEditorActivity activity);

  public abstract void setFormatEnabled(Boolean formatEnabled);

  public abstract void setEditorViewModel(EditorController editorViewModel);
}
