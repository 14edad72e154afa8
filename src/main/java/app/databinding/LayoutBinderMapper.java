/*
 * Resolves data binding classes for the app's layouts: each mapped layout resource id is turned
 * into a small local index through a static table, and the index then selects the binding class to
 * build. getDataBinder also checks the root view's tag string and throws when it is missing or
 * does not match the expected layout. getLayoutId goes the other way, from a root tag back to a
 * resource id, by reflecting on the R.layout fields. convertBrIdToString reflects on BR to name a
 * binding property id. The mapper from collectDependencies is returned alongside this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {

    /**
     * Local indices start at 1 and never use 0, because SparseIntArray.get returns 0 for an absent
     * key. The checks in both getDataBinder methods rely on that, so a new layout must take a
     * fresh positive index.
     */
    private static final int LAYOUT_ACTIVITYARCHIVE = 1;

    private static final int LAYOUT_ACTIVITYARTICLE = 2;

    private static final int LAYOUT_ACTIVITYFRIENDLIST = 3;

    private static final int LAYOUT_ACTIVITYIMAGE = 4;

    private static final int LAYOUT_ACTIVITYMAIL = 5;

    private static final int LAYOUT_ACTIVITYMAIN = 6;

    private static final int LAYOUT_ACTIVITYTEXTEDITOR = 7;

    private static final int LAYOUT_ACTIVITYTHREAD = 8;

    private static final int LAYOUT_ACTIVITYUSER = 9;

    private static final int LAYOUT_ADLAYOUT = 10;

    private static final int LAYOUT_DIALOGDATE = 11;

    private static final int LAYOUT_DIALOGLOGIN = 12;

    private static final int LAYOUT_DIALOGOPENJOURNAL = 13;

    private static final int LAYOUT_EDITORTOOLBAR = 14;

    private static final int LAYOUT_ENTRYITEM = 15;

    private static final int LAYOUT_FRAGMENTABOUT = 16;

    private static final int LAYOUT_FRAGMENTARTICLE = 17;

    private static final int LAYOUT_FRAGMENTCOMMENTS = 18;

    private static final int LAYOUT_FRAGMENTFAVORITES = 19;

    private static final int LAYOUT_FRAGMENTFRIENDLIST = 20;

    private static final int LAYOUT_FRAGMENTFRIENDS = 21;

    private static final int LAYOUT_FRAGMENTJOURNAL = 22;

    private static final int LAYOUT_FRAGMENTMAILMESSAGE = 23;

    private static final int LAYOUT_FRAGMENTMAILMESSAGES = 24;

    private static final int LAYOUT_FRAGMENTMAILMESSAGESOUT = 25;

    private static final int LAYOUT_FRAGMENTMESSAGESNOTIFY = 26;

    private static final int LAYOUT_FRAGMENTNOTABS = 27;

    private static final int LAYOUT_FRAGMENTPROFILE = 28;

    private static final int LAYOUT_FRAGMENTSELFJOURNAL = 29;

    private static final int LAYOUT_FRAGMENTTAG = 30;

    private static final int LAYOUT_FRAGMENTTOP = 31;

    private static final int LAYOUT_FRIENDITEM = 32;

    private static final int LAYOUT_MAILITEM = 33;

    private static final int LAYOUT_NAVHEADERMAIN = 34;

    private static final int LAYOUT_SMILESLAYOUT = 35;

    private static final int LAYOUT_VIEWEMPTYLIST = 36;

    private static final int LAYOUT_VIEWEMPTYMAILLIST = 37;

    private static final int LAYOUT_VIEWPROGRESSBAR = 38;

    // Maps layout resource ids to the local indices used in the switch below.
    public static final SparseIntArray layoutIds = new SparseIntArray(38);

    static {
        // Each put pairs a resource id with its local index; a layout left out of this table gets
        // 0, and getDataBinder then returns null for it rather than throwing.
        layoutIds.put(R.layout.activity_archive, LAYOUT_ACTIVITYARCHIVE);
        // Later puts for the same resource id would overwrite earlier ones, so each layout appears
        // once.
        layoutIds.put(R.layout.activity_article, LAYOUT_ACTIVITYARTICLE);
        layoutIds.put(R.layout.activity_friend_list, LAYOUT_ACTIVITYFRIENDLIST);
        layoutIds.put(R.layout.activity_image, LAYOUT_ACTIVITYIMAGE);
        layoutIds.put(R.layout.activity_mail, LAYOUT_ACTIVITYMAIL);
        layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        layoutIds.put(R.layout.activity_text_editor, LAYOUT_ACTIVITYTEXTEDITOR);
        layoutIds.put(R.layout.activity_thread, LAYOUT_ACTIVITYTHREAD);
        layoutIds.put(R.layout.activity_user, LAYOUT_ACTIVITYUSER);
        layoutIds.put(R.layout.ad_layout, LAYOUT_ADLAYOUT);
        layoutIds.put(R.layout.dialog_date, LAYOUT_DIALOGDATE);
        layoutIds.put(R.layout.dialog_login, LAYOUT_DIALOGLOGIN);
        layoutIds.put(R.layout.dialog_open_journal, LAYOUT_DIALOGOPENJOURNAL);
        layoutIds.put(R.layout.editor_toolbar, LAYOUT_EDITORTOOLBAR);
        layoutIds.put(R.layout.entry_item, LAYOUT_ENTRYITEM);
        layoutIds.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
        layoutIds.put(R.layout.fragment_article, LAYOUT_FRAGMENTARTICLE);
        layoutIds.put(R.layout.fragment_comments, LAYOUT_FRAGMENTCOMMENTS);
        layoutIds.put(R.layout.fragment_favorites, LAYOUT_FRAGMENTFAVORITES);
        layoutIds.put(R.layout.fragment_friend_list, LAYOUT_FRAGMENTFRIENDLIST);
        layoutIds.put(R.layout.fragment_friends, LAYOUT_FRAGMENTFRIENDS);
        layoutIds.put(R.layout.fragment_journal, LAYOUT_FRAGMENTJOURNAL);
        layoutIds.put(R.layout.fragment_mail_message, LAYOUT_FRAGMENTMAILMESSAGE);
        layoutIds.put(R.layout.fragment_mail_messages, LAYOUT_FRAGMENTMAILMESSAGES);
        layoutIds.put(R.layout.fragment_mail_messages_out, LAYOUT_FRAGMENTMAILMESSAGESOUT);
        layoutIds.put(R.layout.fragment_messages_notify, LAYOUT_FRAGMENTMESSAGESNOTIFY);
        layoutIds.put(R.layout.fragment_no_tabs, LAYOUT_FRAGMENTNOTABS);
        layoutIds.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
        layoutIds.put(R.layout.fragment_self_journal, LAYOUT_FRAGMENTSELFJOURNAL);
        layoutIds.put(R.layout.fragment_tag, LAYOUT_FRAGMENTTAG);
        layoutIds.put(R.layout.fragment_top, LAYOUT_FRAGMENTTOP);
        layoutIds.put(R.layout.friend_item, LAYOUT_FRIENDITEM);
        layoutIds.put(R.layout.mail_item, LAYOUT_MAILITEM);
        layoutIds.put(R.layout.nav_header_main, LAYOUT_NAVHEADERMAIN);
        layoutIds.put(R.layout.smiles_layout, LAYOUT_SMILESLAYOUT);
        layoutIds.put(R.layout.view_empty_list, LAYOUT_VIEWEMPTYLIST);
        layoutIds.put(R.layout.view_empty_mail_list, LAYOUT_VIEWEMPTYMAILLIST);
        // The last index is 38, which matches the capacity given to the table, so it holds every
        // entry without growing.
        layoutIds.put(R.layout.view_progress_bar, LAYOUT_VIEWPROGRESSBAR);
    }

    /**
     * Returns the other mappers to consult as well; this one lists a single instance of the base adapters mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of one matches the single dependency added next.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // A new base adapters mapper is built on every call, so callers get a fresh list and
        // instance each time.
        result.add(new DataBinderMapperImpl());
        return result;
    }

    /**
     * Turns a single inflated root view into its binding. The result is null for a layout not in
     * layoutIds. A RuntimeException is thrown for a mapped layout whose root has no tag, and an
     * IllegalArgumentException when the tag does not match. Each successful call builds a new
     * binding object and keeps no cache.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For a resource id that was never put, this yields 0. The check below then skips straight
        // to the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known to be mapped, so unrelated views with
            // no tag never cause an exception.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case either returns a binding or throws, so no case falls through into the
            // next one.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYARCHIVE: {
                    // Tags are compared by exact string equality, with the tag object as the
                    // argument. A tag from another resource folder, or any object that is not that
                    // exact string, ends in the exception below.
                    if ("layout/activity_archive_0".equals(tag)) {
                        return new ActivityArchiveBindingImpl(component, view);
                    }
                    // The message carries the received tag, which shows which folder or name
                    // actually reached this layout.
                    throw new IllegalArgumentException("The tag for activity_archive is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYARTICLE: {
                    if ("layout/activity_article_0".equals(tag)) {
                        return new ActivityArticleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_article is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFRIENDLIST: {
                    if ("layout/activity_friend_list_0".equals(tag)) {
                        return new ActivityFriendListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_friend_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYIMAGE: {
                    if ("layout/activity_image_0".equals(tag)) {
                        return new ActivityImageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_image is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIL: {
                    if ("layout/activity_mail_0".equals(tag)) {
                        return new ActivityMailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mail is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIN: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTEXTEDITOR: {
                    if ("layout/activity_text_editor_0".equals(tag)) {
                        return new ActivityTextEditorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_text_editor is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTHREAD: {
                    if ("layout/activity_thread_0".equals(tag)) {
                        return new ActivityThreadBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_thread is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYUSER: {
                    if ("layout/activity_user_0".equals(tag)) {
                        return new ActivityUserBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_user is invalid. Received: " + tag);
                }
                // The same shape repeats for each layout: one expected tag, one binding class, and
                // otherwise an exception naming the layout.
                case  LAYOUT_ADLAYOUT: {
                    if ("layout/ad_layout_0".equals(tag)) {
                        return new AdLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ad_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGDATE: {
                    if ("layout/dialog_date_0".equals(tag)) {
                        return new DialogDateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_date is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGLOGIN: {
                    if ("layout/dialog_login_0".equals(tag)) {
                        return new DialogLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_login is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGOPENJOURNAL: {
                    if ("layout/dialog_open_journal_0".equals(tag)) {
                        return new DialogOpenJournalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_open_journal is invalid. Received: " + tag);
                }
                case  LAYOUT_EDITORTOOLBAR: {
                    if ("layout/editor_toolbar_0".equals(tag)) {
                        return new EditorToolbarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for editor_toolbar is invalid. Received: " + tag);
                }
                // entry_item is the only layout with two variants. The layout-w820dp tag is tested
                // first and gets the W820dp binding, while the plain layout tag gets the default one.
                // Both branches must stay, because the tag reflects which resource folder was
                // inflated at runtime.
                case  LAYOUT_ENTRYITEM: {
                    // Testing the qualified folder first does not change the result, because the
                    // two strings can never both equal the same tag. Either order selects the same
                    // binding.
                    if ("layout-w820dp/entry_item_0".equals(tag)) {
                        return new EntryItemBindingW820dpImpl(component, view);
                    }
                    if ("layout/entry_item_0".equals(tag)) {
                        return new EntryItemBindingImpl(component, view);
                    }
                    // A tag from any folder other than the two handled here, for example a
                    // landscape variant, lands here.
                    throw new IllegalArgumentException("The tag for entry_item is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTABOUT: {
                    if ("layout/fragment_about_0".equals(tag)) {
                        return new FragmentAboutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTARTICLE: {
                    if ("layout/fragment_article_0".equals(tag)) {
                        return new FragmentArticleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_article is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCOMMENTS: {
                    if ("layout/fragment_comments_0".equals(tag)) {
                        return new FragmentCommentsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_comments is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFAVORITES: {
                    if ("layout/fragment_favorites_0".equals(tag)) {
                        return new FragmentFavoritesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_favorites is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFRIENDLIST: {
                    if ("layout/fragment_friend_list_0".equals(tag)) {
                        return new FragmentFriendListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_friend_list is invalid. Received: " + tag);
                }
                // Adding a layout needs three matching edits: a new constant, a put in the static
                // block, and a case here with its exact tag string.
                case  LAYOUT_FRAGMENTFRIENDS: {
                    if ("layout/fragment_friends_0".equals(tag)) {
                        return new FragmentFriendsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_friends is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTJOURNAL: {
                    if ("layout/fragment_journal_0".equals(tag)) {
                        return new FragmentJournalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_journal is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMAILMESSAGE: {
                    if ("layout/fragment_mail_message_0".equals(tag)) {
                        return new FragmentMailMessageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mail_message is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMAILMESSAGES: {
                    if ("layout/fragment_mail_messages_0".equals(tag)) {
                        return new FragmentMailMessagesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mail_messages is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMAILMESSAGESOUT: {
                    if ("layout/fragment_mail_messages_out_0".equals(tag)) {
                        return new FragmentMailMessagesOutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mail_messages_out is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMESSAGESNOTIFY: {
                    if ("layout/fragment_messages_notify_0".equals(tag)) {
                        return new FragmentMessagesNotifyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_messages_notify is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTNOTABS: {
                    if ("layout/fragment_no_tabs_0".equals(tag)) {
                        return new FragmentNoTabsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_no_tabs is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPROFILE: {
                    if ("layout/fragment_profile_0".equals(tag)) {
                        return new FragmentProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSELFJOURNAL: {
                    if ("layout/fragment_self_journal_0".equals(tag)) {
                        return new FragmentSelfJournalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_self_journal is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTTAG: {
                    if ("layout/fragment_tag_0".equals(tag)) {
                        return new FragmentTagBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_tag is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTTOP: {
                    if ("layout/fragment_top_0".equals(tag)) {
                        return new FragmentTopBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_top is invalid. Received: " + tag);
                }
                // Item layouts such as this one follow the same tag check as the activity and
                // fragment layouts.
                case  LAYOUT_FRIENDITEM: {
                    if ("layout/friend_item_0".equals(tag)) {
                        return new FriendItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for friend_item is invalid. Received: " + tag);
                }
                case  LAYOUT_MAILITEM: {
                    if ("layout/mail_item_0".equals(tag)) {
                        return new MailItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mail_item is invalid. Received: " + tag);
                }
                case  LAYOUT_NAVHEADERMAIN: {
                    if ("layout/nav_header_main_0".equals(tag)) {
                        return new NavHeaderMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + tag);
                }
                case  LAYOUT_SMILESLAYOUT: {
                    if ("layout/smiles_layout_0".equals(tag)) {
                        return new SmilesLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for smiles_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWEMPTYLIST: {
                    if ("layout/view_empty_list_0".equals(tag)) {
                        return new ViewEmptyListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_empty_list is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWEMPTYMAILLIST: {
                    if ("layout/view_empty_mail_list_0".equals(tag)) {
                        return new ViewEmptyMailListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_empty_mail_list is invalid. Received: " + tag);
                }
                // This is the last case. Its index, 38, is the highest value stored in layoutIds.
                case  LAYOUT_VIEWPROGRESSBAR: {
                    if ("layout/view_progress_bar_0".equals(tag)) {
                        return new ViewProgressBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_progress_bar is invalid. Received: " + tag);
                }
            }
        }
        // This is reached when the layout id is absent from layoutIds.
        return null;
    }

    // No layout here has merged roots, so only the tag of the first view is checked.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {

        // A null or empty array gives null before any table lookup, so views[0] below is always in
        // range.
        if(views == null || views.length == 0) return null;

        // As in the single-view getDataBinder, 0 means the layout is not mapped here and no tag is checked.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read. A mapped layout whose first view has no tag
            // throws, just as the single-view method does.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reads the layout from a root tag such as "layout/activity_main_0" (or
     * "layout-w820dp/entry_item_0"); 0 for a tag of no layout mapped here.
     */
    @Override
    public int getLayoutId(String tag) {
        // All three conditions must hold before parsing: a non-null tag, the suffix "_0", and at
        // least one slash. Anything else maps to 0, so the substring below never sees a short or
        // slashless string.
        if (tag == null || !tag.endsWith("_0") || tag.indexOf('/') < 0) {
            return 0;
        }
        // The name lies between the first slash and the two-character suffix. For
        // "layout/activity_main_0", the slash is at index 6, so this takes characters 7 to length
        // minus 2 and gives "activity_main". For "layout-w820dp/entry_item_0" it gives
        // "entry_item", so both folders map to the same id.
        String name = tag.substring(tag.indexOf('/') + 1, tag.length() - 2);
        try {
            // The name is looked up as a public static field of R.layout. A name with no such
            // field throws NoSuchFieldException, which the catch below turns into 0.
            int id = R.layout.class.getField(name).getInt(null);
            // A layout that exists in R.layout but is not in layoutIds also gives 0. The result is
            // therefore nonzero only for layouts this mapper can bind.
            return layoutIds.get(id) > 0 ? id : 0;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are reported as an unknown tag rather than thrown to the caller.
            return 0;
        }
    }

    // The name of a binding property id, as the app's BR declares it; null for an unknown id.
    @Override
    public String convertBrIdToString(int localId) {
        // This is a linear scan over BR's public fields, so the cost grows with the number of
        // binding properties and nothing is cached between calls.
        for (Field field : BR.class.getFields()) {
            try {
                // The first field whose value equals the id is returned. With BR ids unique, that
                // field is the matching property.
                if (field.getInt(null) == localId) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // An access failure on any field ends the whole search with null, so no later
                // fields are tried.
                return null;
            }
        }
        return null;
    }
}
