/*
 * Holds the views of an editor toolbar (22 image buttons for alignment, bold, italic, underline,
 * strike, six heading levels, lists, indentation, image and link insertion, undo, redo and save,
 * plus a horizontal scroll container and a status text view) and three bindable variables. The
 * constructor hands the binding arguments to ViewDataBinding and stores each view in a final
 * field. Subclasses implement the three setters that supply the activity, the format flag and the
 * controller.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.ui.TextEditorActivity;

import app.model.EditorController;

public abstract class EditorToolbarBinding extends ViewDataBinding {
  public final ImageButton alignCenterButton;

  public final ImageButton alignLeftButton;

  public final ImageButton alignRightButton;

  public final ImageButton boldButton;

  public final ImageButton heading1Button;

  public final ImageButton heading2Button;

  public final ImageButton heading3Button;

  public final ImageButton heading4Button;

  public final ImageButton heading5Button;

  public final ImageButton heading6Button;

  public final ImageButton saveButton;

  public final ImageButton indentButton;

  public final ImageButton bulletsButton;

  public final ImageButton insertImageButton;

  public final ImageButton insertLinkButton;

  public final ImageButton numbersButton;

  public final ImageButton italicButton;

  public final ImageButton outdentButton;

  public final ImageButton redoButton;

  public final ImageButton strikeButton;

  public final TextView statusView;

  public final HorizontalScrollView toolbarScroll;

  public final ImageButton underlineButton;

  public final ImageButton undoButton;

  /**
   * None of these three variables is assigned in this class, so each stays null until a subclass
   * writes it.
   */
  public TextEditorActivity mActivity;

  /**
   * Being a boxed Boolean, this flag can hold null as well as true or false.
   */
  public Boolean mFormatEnabled;

  public EditorController mEditorViewModel;

  /**
   * Parameters are matched by position, and their order differs from the field order: underline
   * and undo follow strike, and toolbarScroll comes before statusView. Callers must follow this
   * signature, or views land in the wrong fields.
   */
  public EditorToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton alignCenterButton, ImageButton alignLeftButton, ImageButton alignRightButton,
      ImageButton boldButton, ImageButton heading1Button, ImageButton heading2Button, ImageButton heading3Button,
      ImageButton heading4Button, ImageButton heading5Button, ImageButton heading6Button, ImageButton saveButton,
      ImageButton indentButton, ImageButton bulletsButton, ImageButton insertImageButton, ImageButton insertLinkButton,
      ImageButton numbersButton, ImageButton italicButton, ImageButton outdentButton, ImageButton redoButton,
      ImageButton strikeButton, ImageButton underlineButton, ImageButton undoButton,
      HorizontalScrollView toolbarScroll, TextView statusView) {
    // The root view and local field count go only to ViewDataBinding; this class keeps no copy of
    // them.
    super(_bindingComponent, _root, _localFieldCount);
    this.alignCenterButton = alignCenterButton;
    this.alignLeftButton = alignLeftButton;
    this.alignRightButton = alignRightButton;
    this.boldButton = boldButton;
    this.heading1Button = heading1Button;
    this.heading2Button = heading2Button;
    this.heading3Button = heading3Button;
    this.heading4Button = heading4Button;
    this.heading5Button = heading5Button;
    this.heading6Button = heading6Button;
    this.saveButton = saveButton;
    this.indentButton = indentButton;
    this.bulletsButton = bulletsButton;
    this.insertImageButton = insertImageButton;
    this.insertLinkButton = insertLinkButton;
    this.numbersButton = numbersButton;
    this.italicButton = italicButton;
    this.outdentButton = outdentButton;
    this.redoButton = redoButton;
    this.strikeButton = strikeButton;
    this.underlineButton = underlineButton;
    this.undoButton = undoButton;
    this.toolbarScroll = toolbarScroll;
    this.statusView = statusView;
  }

  /**
   * Each setter is abstract, so how a value reaches the views is decided only by the implementing
   * subclass.
   */
  public abstract void setActivity(TextEditorActivity activity);

  public abstract void setFormatEnabled(Boolean formatEnabled);

  public abstract void setEditorViewModel(EditorController editorViewModel);
}
