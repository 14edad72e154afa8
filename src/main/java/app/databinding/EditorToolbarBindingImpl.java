/*
 * Wires the editor toolbar's buttons to the editor controller and the activity. Each setter stores
 * a value, ORs a bit into dirtyFlags and requests a rebind. executeBindings takes and clears those
 * bits under the lock, attaches every listener when the full-rebind bit 0x8 is set, and applies
 * visibility when 0x4 or 0x8 is set. Click handling reads mEditorViewModel or mActivity only when
 * a button is pressed. Formatting, undo, redo and the two insert dialogs go to the controller's
 * editor view, while the source toggle and save go to the activity.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import app.generated.callback.BindingClickListener;
import app.model.EditorController;
import app.model.InsertImageClickListener;
import app.model.InsertLinkClickListener;
import app.viewmodel.EditorViewModel;

import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.TextEditorActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the editor toolbar. Every button routes clicks through one BindingClickListener per
 * button, and onClick dispatches on the integer id each listener was created with. The
 * formatEnabled flag hides or shows the whole set of formatting controls at once.
 */
public class EditorToolbarBindingImpl extends EditorToolbarBinding
    implements BindingClickListener.ClickHandler {
  /**
   * Each listener field is built once in the constructor with its own id and attached in
   * executeBindings on bit 0x8. Being final, none is ever replaced.
   */
  @Nullable
  public final View.OnClickListener heading1Listener;

  @Nullable
  public final View.OnClickListener heading2Listener;

  @Nullable
  public final View.OnClickListener heading3Listener;

  @Nullable
  public final View.OnClickListener heading4Listener;

  @Nullable
  public final View.OnClickListener heading5Listener;

  @Nullable
  public final View.OnClickListener heading6Listener;

  @Nullable
  public final View.OnClickListener indentListener;

  @Nullable
  public final View.OnClickListener italicListener;

  @Nullable
  public final View.OnClickListener justifyCenterListener;

  @Nullable
  public final View.OnClickListener justifyLeftListener;

  @Nullable
  public final View.OnClickListener justifyRightListener;

  @Nullable
  public final View.OnClickListener numbersListener;

  @Nullable
  public final View.OnClickListener outdentListener;

  @Nullable
  public final View.OnClickListener redoListener;

  /**
   * Bit 0x4 lies inside the visibility mask 0xc, so a new value reapplies visibility on the next
   * pass. 22 is the id that setVariable routes here.
   */
  @Override
  public void setFormatEnabled(Boolean value) {
    this.mFormatEnabled = value;
    synchronized(this) {
        dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }

  @Nullable
  public final View.OnClickListener strikeThroughListener;

  @Nullable
  public final View.OnClickListener toggleSourceListener;

  @Nullable
  public final View.OnClickListener boldListener;

  @Nullable
  public final View.OnClickListener undoListener;

  @Nullable
  public final View.OnClickListener underlineListener;

  @Nullable
  public final View.OnClickListener bulletsListener;

  @Nullable
  public final View.OnClickListener saveListener;

  @Nullable
  public final View.OnClickListener insertImageListener;

  @Nullable
  public final View.OnClickListener insertLinkListener;

  /**
   * Starts with every bit set, so hasPendingBindings is true until the constructor's invalidateAll
   * narrows it to 0x8. The bits are 0x1 for the activity, 0x2 for the editor controller, 0x4 for
   * formatEnabled and 0x8 for a full rebind.
   */
  public long dirtyFlags = -1L;

  public EditorToolbarBindingImpl(@NonNull final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // No id map is passed. mapBindings fills a 24-slot array that the private constructor casts
    // slot by slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, null, null));
  }

  private EditorToolbarBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means nothing observable is registered, which is why onFieldChange
    // always returns false. The scroll view comes from slot 0 and the text view from slot 1; every
    // other slot holds an ImageButton.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[17], (ImageButton) bindings[16], (ImageButton) bindings[18], (ImageButton) bindings[4], (ImageButton) bindings[8], (ImageButton) bindings[9], (ImageButton) bindings[10], (ImageButton) bindings[11], (ImageButton) bindings[12], (ImageButton) bindings[13], (ImageButton) bindings[23], (ImageButton) bindings[14], (ImageButton) bindings[19], (ImageButton) bindings[21], (ImageButton) bindings[22], (ImageButton) bindings[20], (ImageButton) bindings[5], (ImageButton) bindings[15], (ImageButton) bindings[3], (ImageButton) bindings[6], (ImageButton) bindings[7], (ImageButton) bindings[2], (HorizontalScrollView) bindings[0], (TextView) bindings[1]
        );
    // Clearing these tags removes the markers mapBindings used to find the views, so the tags are
    // free for later use.
    this.alignCenterButton.setTag(null);
    this.alignLeftButton.setTag(null);
    this.alignRightButton.setTag(null);
    this.boldButton.setTag(null);
    this.heading1Button.setTag(null);
    this.heading2Button.setTag(null);
    this.heading3Button.setTag(null);
    this.heading4Button.setTag(null);
    this.heading5Button.setTag(null);
    this.heading6Button.setTag(null);
    this.saveButton.setTag(null);
    this.indentButton.setTag(null);
    this.bulletsButton.setTag(null);
    this.insertImageButton.setTag(null);
    this.insertLinkButton.setTag(null);
    this.numbersButton.setTag(null);
    this.italicButton.setTag(null);
    this.outdentButton.setTag(null);
    this.redoButton.setTag(null);
    this.strikeButton.setTag(null);
    this.underlineButton.setTag(null);
    this.undoButton.setTag(null);
    this.toolbarScroll.setTag(null);
    this.statusView.setTag(null);
    // Links the root view to this binding so the binding can be looked up from the root
    // afterwards.
    setRootTag(root);
    // The integer passed to each listener is the case label in onClick. Ids 1 to 23 are each
    // used once, and changing one here requires changing the matching case.
    heading6Listener = new BindingClickListener(this, 13);
    toggleSourceListener = new BindingClickListener(this, 1);
    heading2Listener = new BindingClickListener(this, 9);
    insertImageListener = new BindingClickListener(this, 21);
    italicListener = new BindingClickListener(this, 5);
    justifyLeftListener = new BindingClickListener(this, 16);
    undoListener = new BindingClickListener(this, 2);
    indentListener = new BindingClickListener(this, 14);
    insertLinkListener = new BindingClickListener(this, 22);
    heading3Listener = new BindingClickListener(this, 10);
    justifyRightListener = new BindingClickListener(this, 18);
    justifyCenterListener = new BindingClickListener(this, 17);
    redoListener = new BindingClickListener(this, 3);
    heading4Listener = new BindingClickListener(this, 11);
    saveListener = new BindingClickListener(this, 23);
    underlineListener = new BindingClickListener(this, 7);
    bulletsListener = new BindingClickListener(this, 19);
    outdentListener = new BindingClickListener(this, 15);
    strikeThroughListener = new BindingClickListener(this, 6);
    heading5Listener = new BindingClickListener(this, 12);
    numbersListener = new BindingClickListener(this, 20);
    // The heading buttons take ids 8 to 13, so heading n uses id n + 7. For example, id 8 reaches
    // case 8, which calls setHeading(1).
    heading1Listener = new BindingClickListener(this, 8);
    boldListener = new BindingClickListener(this, 4);
    // Leaves only 0x8 set, so the first pass attaches all listeners and applies the initial
    // visibility.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reports pending work while any bit is set, including the 0x1 and 0x2 bits that
    // executeBindings never tests. Those bits are cleared with the rest on the next pass.
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 alone is enough because it is the listener mask and is also part of the visibility
        // mask 0xc.
        dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // No observable is registered, so no field change ever requests a rebind.
    return false;
  }

  @Override
  public void setActivity(@Nullable TextEditorActivity activity) {
    this.mActivity = activity;
    synchronized(this) {
        // Bits 0x1 and 0x2 are not tested in executeBindings, so this rebind changes no view. The
        // stored activity matters because onClick reads it when the status view or the save button
        // is pressed.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setEditorViewModel(@Nullable EditorController editorViewModel) {
    this.mEditorViewModel = editorViewModel;
    synchronized(this) {
        // Like the activity, the controller is read only at click time, so replacing it redirects
        // later clicks without touching any view.
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copying and zeroing under the lock lets a setter that runs during binding mark work for
        // the next pass instead of losing it.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    Boolean formatEnabled = this.mFormatEnabled;
    int formatEnabledViewGONEViewVISIBLE = 0;

    // Mask 0xc means formatEnabled changed (0x4) or a full rebind was requested (0x8).
    if ((dirtyFlags & 0xcL) != 0) {
        // read safeUnbox(formatEnabled)
        boolean formatEnabledUnboxed = safeUnbox(formatEnabled);
        if((dirtyFlags & 0xcL) != 0) {
            if(formatEnabledUnboxed) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }


        // read formatEnabled ? View.GONE : View.VISIBLE
        formatEnabledViewGONEViewVISIBLE = ((formatEnabledUnboxed) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    // Listeners are attached only on a full rebind, since the listener objects never change after
    // construction.
    if ((0x8L & dirtyFlags) != 0) {
        this.alignCenterButton.setOnClickListener(this.justifyCenterListener);
        this.alignLeftButton.setOnClickListener(this.justifyLeftListener);
        this.alignRightButton.setOnClickListener(this.justifyRightListener);
        this.boldButton.setOnClickListener(this.boldListener);
        this.heading1Button.setOnClickListener(this.heading1Listener);
        this.heading2Button.setOnClickListener(this.heading2Listener);
        this.heading3Button.setOnClickListener(this.heading3Listener);
        this.heading4Button.setOnClickListener(this.heading4Listener);
        this.heading5Button.setOnClickListener(this.heading5Listener);
        this.heading6Button.setOnClickListener(this.heading6Listener);
        this.saveButton.setOnClickListener(this.saveListener);
        this.indentButton.setOnClickListener(this.indentListener);
        this.bulletsButton.setOnClickListener(this.bulletsListener);
        this.insertImageButton.setOnClickListener(this.insertImageListener);
        this.insertLinkButton.setOnClickListener(this.insertLinkListener);
        this.numbersButton.setOnClickListener(this.numbersListener);
        this.italicButton.setOnClickListener(this.italicListener);
        this.outdentButton.setOnClickListener(this.outdentListener);
        this.redoButton.setOnClickListener(this.redoListener);
        this.strikeButton.setOnClickListener(this.strikeThroughListener);
        this.underlineButton.setOnClickListener(this.underlineListener);
        this.undoButton.setOnClickListener(this.undoListener);
        // The status text view acts as the source-mode toggle through id 1.
        this.statusView.setOnClickListener(this.toggleSourceListener);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        this.alignCenterButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.alignLeftButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.alignRightButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.boldButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.heading1Button.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.heading2Button.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.heading3Button.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.heading4Button.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.heading5Button.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.heading6Button.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.indentButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.bulletsButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.insertImageButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.insertLinkButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.numbersButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.italicButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.outdentButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.redoButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.strikeButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.underlineButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        this.undoButton.setVisibility(formatEnabledViewGONEViewVISIBLE);
        // The status view shares the same value, so the source toggle is hidden together with the
        // buttons.
        this.statusView.setVisibility(formatEnabledViewGONEViewVISIBLE);
    }
  }

  /**
   * Dispatches on the id each listener was built with, and an id with no case does nothing. Cases
   * 1 and 23 use the activity. Every other case reads mEditorViewModel and silently skips when it
   * is null, so presses before setEditorViewModel are no-ops.
   */
  @Override
  public final void onClick(final int sourceId, final View view) {
    switch(sourceId) {
        // Id 2 comes from undoListener on undoButton and asks the editor view to undo.
        case 2: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().undo();
            }
            break;
        }
        // Id 1 comes from the status view. It flips htmlMode on the view model held by the
        // activity's binding, not on mEditorViewModel. The activity's binding, its view model and
        // htmlMode are all dereferenced without null checks.
        case 1: {
            TextEditorActivity activity = this.mActivity;

            // activity != null
            boolean activityJavaLangObjectNull = false;

            activityJavaLangObjectNull = (activity) != (null);
            if (activityJavaLangObjectNull) {
                // activity.binding
                ActivityTextEditorBinding activityBinding = activity.getBinding();
                // activity.binding.viewModel
                EditorViewModel activityBindingViewModel = activityBinding.mViewModel;
                // activity.binding.viewModel.htmlMode
                ObservableField<Boolean> activityBindingViewModelHtmlMode = activityBindingViewModel.getHtmlMode();

                // The value is unboxed to a primitive boolean here, so htmlMode must hold a value
                // before the first toggle.
                boolean activityBindingViewModelHtmlModeGet = activityBindingViewModelHtmlMode.get();
                // For example, true is written back as false and false as true. Each branch looks
                // the field up again through the activity before writing to it.
                if (activityBindingViewModelHtmlModeGet) {
                ObservableField<Boolean> activityBindingViewModelHtmlMode1 = null;
                        // activity.binding
                        ActivityTextEditorBinding activityBinding1 = activity.getBinding();
                        // activity.binding.viewModel
                        EditorViewModel activityBindingViewModel1 = activityBinding1.mViewModel;
                        // activity.binding.viewModel.htmlMode
                        activityBindingViewModelHtmlMode1 = activityBindingViewModel1.getHtmlMode();
                activityBindingViewModelHtmlMode1.set(false);
                }
                else {
                ObservableField<Boolean> activityBindingViewModelHtmlMode0 = null;
                        // activity.binding
                        ActivityTextEditorBinding activityBinding0 = activity.getBinding();
                        // activity.binding.viewModel
                        EditorViewModel activityBindingViewModel0 = activityBinding0.mViewModel;
                        // activity.binding.viewModel.htmlMode
                        activityBindingViewModelHtmlMode0 = activityBindingViewModel0.getHtmlMode();
                activityBindingViewModelHtmlMode0.set(true);
                }
            }
            break;
        }
        // Id 6 comes from strikeThroughListener on strikeButton.
        case 6: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setStrikeThrough();
            }
            break;
        }
        // Id 22 comes from insertLinkButton. It opens the link dialog and leaves the actual
        // insertion to InsertLinkClickListener on the dialog's accept button.
        case 22: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;
            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {

                // The builder takes its context from the editor view, and the title string is
                // resolved from that same context.
                AlertDialog.Builder builder = new AlertDialog.Builder(editorViewModel.getEditorView().getContext());
                builder.setView(R.layout.dialog_insert_link);
                String title = editorViewModel.getEditorView().getContext().getString(R.string.insert_link);
                builder.setTitle(title);
                AlertDialog dialog = builder.create();
                // The views are looked up only after show(), because the content given to setView
                // is not in place until then and earlier lookups would return null.
                dialog.show();
                TextInputLayout linkLayout = dialog.findViewById(R.id.text_input_link);
                AppCompatEditText linkEdit = dialog.findViewById(R.id.edit_text_link);
                MaterialButton button = dialog.findViewById(R.id.button_accept);
                button.setOnClickListener(new InsertLinkClickListener(editorViewModel, linkEdit, linkLayout, dialog));
            }
            break;
        }
        // Id 21 comes from insertImageButton. It reuses the link dialog layout with the image
        // title string and makes the title field visible, which the link case does not do.
        case 21: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;
            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {

                AlertDialog.Builder builder = new AlertDialog.Builder(editorViewModel.getEditorView().getContext());
                builder.setView(R.layout.dialog_insert_link);
                String title = editorViewModel.getEditorView().getContext().getString(R.string.insert_image);
                builder.setTitle(title);
                AlertDialog dialog = builder.create();
                dialog.show();
                TextInputLayout linkLayout = dialog.findViewById(R.id.text_input_link);
                AppCompatEditText linkEdit = dialog.findViewById(R.id.edit_text_link);
                TextInputLayout titleLayout = dialog.findViewById(R.id.text_input_title);
                AppCompatEditText titleEdit = dialog.findViewById(R.id.edit_text_title);
                titleLayout.setVisibility(View.VISIBLE);
                MaterialButton button = dialog.findViewById(R.id.button_accept);
                // The listener receives titleEdit but not titleLayout, so its error display, if
                // any, can only use the link layout.
                button.setOnClickListener(new InsertImageClickListener(editorViewModel, linkEdit, titleEdit, linkLayout, dialog));
            }
            break;
        }
        // Id 23 comes from saveButton. Saving is delegated to the activity and skipped while no
        // activity is set.
        case 23: {
            TextEditorActivity activity = this.mActivity;

            // activity != null
            boolean activityJavaLangObjectNull = false;

            activityJavaLangObjectNull = (activity) != (null);
            if (activityJavaLangObjectNull) {
                activity.save();
            }
            break;
        }
        // Id 19 comes from bulletsListener on bulletsButton.
        case 19: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setBullets();
            }
            break;
        }
        // Id 13 comes from heading6Listener, so setHeading receives 6. Each heading case passes
        // its id minus 7.
        case 13: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setHeading(6);
            }
            break;
        }
        // Id 11 gives heading 4.
        case 11: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setHeading(4);
            }
            break;
        }
        // Id 5 comes from italicListener on italicButton.
        case 5: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setItalic();
            }
            break;
        }
        // Id 3 comes from redoListener and is the counterpart of undo in case 2.
        case 3: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().redo();
            }
            break;
        }
        // Id 17 comes from justifyCenterListener, which is attached to alignCenterButton.
        case 17: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setAlignCenter();
            }
            break;
        }
        // Id 18 comes from justifyRightListener, which is attached to alignRightButton.
        case 18: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setAlignRight();
            }
            break;
        }
        // Id 10 gives heading 3.
        case 10: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setHeading(3);
            }
            break;
        }
        // Id 20 comes from numbersListener on numbersButton.
        case 20: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setNumbers();
            }
            break;
        }
        // Id 9 gives heading 2.
        case 9: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setHeading(2);
            }
            break;
        }
        // Id 16 comes from justifyLeftListener, which is attached to alignLeftButton.
        case 16: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setAlignLeft();
            }
            break;
        }
        // Id 7 comes from underlineListener on underlineButton.
        case 7: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setUnderline();
            }
            break;
        }
        // Id 14 comes from indentListener. Outdent uses id 15 just below.
        case 14: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setIndent();
            }
            break;
        }
        // Id 12 gives heading 5.
        case 12: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setHeading(5);
            }
            break;
        }
        // Id 8 gives heading 1, the lowest heading id.
        case 8: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setHeading(1);
            }
            break;
        }
        // Id 15 comes from outdentListener on outdentButton.
        case 15: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setOutdent();
            }
            break;
        }
        // Id 4 comes from boldListener on boldButton.
        case 4: {
            EditorController editorViewModel = this.mEditorViewModel;
            boolean editorViewModelJavaLangObjectNull = false;


            editorViewModelJavaLangObjectNull = (editorViewModel) != (null);
            if (editorViewModelJavaLangObjectNull) {


                editorViewModel.getEditorView().setBold();
            }
            break;
        }
    }
  }

  /**
   * Routes by variable id, with 22 for formatEnabled, 2 for the activity and 7 for the editor
   * controller, matching the ids each setter passes to notifyPropertyChanged. Other ids return
   * false, and a value of the wrong type fails the cast with a ClassCastException.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (22 == variableId) {
      setFormatEnabled((Boolean) variable);
    }
    else if (2 == variableId) {
      setActivity((TextEditorActivity) variable);
    }
    else if (7 == variableId) {
      setEditorViewModel((EditorController) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
