/*
 * Runs the main screen: a navigation drawer, a toolbar and a ViewPager2 of feed tabs, plus routing
 * of every entry action (open, comment, edit, delete, repost, favorite, author) to another
 * activity or to MainViewModel. onCreate must run first, because it sets up the ad SDK, the
 * binding, the view model, the optional SmartLockHelper, the drawer, the preference listener and
 * the pager adapter before the first updateTabs call. Default SharedPreferences are the shared
 * state: the preference listener reacts to stored changes, and updateTabs reads the stored tab
 * choice and login keys to rebuild the tab titles. Results from child screens come back through
 * onActivityResult, where edit results refresh the self-journal pages and request codes 1 to 3 go
 * to SmartLockHelper. Native ad callbacks post a loaded ad into the view model and ask for another
 * ad after one is shown, expires or fails to load.
 */
package com.gmail.lk.remie.beblogger.ui

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil

import app.config.AppHelper
import app.livejournal.ChangesHelper
import app.livejournal.InternalApi
import app.livejournal.LiveJournal
import app.databinding.ActivityMainBinding
import app.databinding.DialogOpenJournalBinding
import app.databinding.NavHeaderMainBinding
import app.ui.login.LoginDialog
import app.model.AdHelper
import app.model.Contact
import app.model.CredentialCompleteListener
import app.model.EntryActionListener
import app.model.EntryItem
import app.model.JournalSuggestAdapter
import app.model.KeyboardPaddingListener
import app.model.MainPagerAdapter
import app.model.Refreshable
import app.model.SmartLockHelper
import app.model.TabDiffCallback
import app.util.ViewUtils
import app.model.ZeroItem
import app.callbacks.ActionCallback
import app.ui.listeners.ProgressDialogObserver
import app.ui.ClickHandler
import app.ui.listeners.MainRefreshObserver
import app.ui.listeners.PageChangeCallback
import app.ui.listeners.TabIconProvider
import app.ui.listeners.TabOrderComparator
import app.ui.listeners.TabSelectedListener
import app.journal.ui.FavoritesDialogFragment
import app.journal.ui.SelfJournalFragment
import app.viewmodel.MainViewModel

import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd
import com.appodeal.ads.NativeCallbacks
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.beBlogger
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayoutMediator

import eightbitlab.com.blurview.RenderScriptBlur

import java.util.Timer
import java.util.TimerTask

/**
 * Besides the drawer listener, the class provides the entry callbacks used by the list pages,
 * Refreshable for the refresh action, and the Appodeal native callbacks that onCreate registers.
 */
class MainActivity : AppCompatActivity(),
        NavigationView.OnNavigationItemSelectedListener,
        EntryActionListener,
        Refreshable, NativeCallbacks {
    /**
     * Set in onCreate by setContentView. The preference listener and updateTabs both read it, so
     * neither can run before onCreate has reached that point.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * True for ExitWaitTimeout milliseconds after a back press with an empty back stack. A second
     * press inside that window lets the activity close.
     */
    private var exitPending = false
    private var loginDialog: LoginDialog? = null
    /**
     * Created once in onCreate when still null. Several methods dereference it with !!, so they
     * assume onCreate has already run.
     */
    var pagerAdapter: MainPagerAdapter? = null
    private var journalAdapter: JournalSuggestAdapter? = null
    /**
     * Holds the keyboard padding listener of the most recently opened "open journal" dialog. It is
     * replaced on each opening and detached from its view tree when that dialog is dismissed.
     */
    @JvmField
    var layoutListener: KeyboardPaddingListener? = null
    /**
     * Non-null only when Google Play services reported SUCCESS in onCreate. When it is null, login
     * goes straight to LoginDialog.
     */
    var smartLockHelper: SmartLockHelper? = null
    var alertDialog: AlertDialog? = null
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. Each key
     * is checked against every known key in turn, and invalidateOptionsMenu runs after every
     * change, whatever the key.
     */
    private val preferenceListener = OnSharedPreferenceChangeListener { preferences, key ->
        if (AppHelper.debugEnabled) Log.v("MainActivity", "OnSharedPreferenceChangeListener key: $key")
        // Acts only when the flag is true. It rebuilds the repository database, then tells every
        // pager page that implements ActionCallback to reload, then clears the flag.
        if (key == "reload_db" && preferences.getBoolean(key, false)) {
            val viewModel = binding.mMainViewModel!!
            val repository = viewModel.repository
            repository.database = repository.createDatabase()
            // Walks positions 0 until itemCount. Pages that findFragment returns but that are not
            // ActionCallback are skipped.
            for (i in 0 until pagerAdapter!!.itemCount) {
                val fragment = pagerAdapter!!.findFragment(i)
                if (fragment is ActionCallback) {
                    fragment.onAction()
                }
            }
            // Writing false fires this listener again with the same key. The getBoolean check then
            // reads false, so the reload does not loop.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("reload_db", false)
                    .apply()
        }
        if (key == "key_tabs") {
            // Rebuilds the tab titles from the new stored set and the current login state.
            updateTabs(this)
        }
        if (key == getString(R.string.theme_light_pref)) {
            // The theme is applied only on creation, so the activity is recreated to show it.
            recreate()
        }
        if (key == getString(R.string.key_font_size)) {
            AppHelper.loadFontSize()
        }
        if (key == getString(R.string.key_proxy)) {
            // A missing proxy value reads as an empty string, so AppHelper.appProxy is never set to
            // null here.
            val proxy = preferences.getString(getString(R.string.key_proxy), "")!!
            AppHelper.appProxy = proxy
        }
        if (key == getString(R.string.key_is_debug)) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(AppHelper.appContext)
            // Re-reads the flag through the application context, so debug logging follows the
            // stored value from the next call on.
            AppHelper.debugEnabled = prefs.getBoolean(AppHelper.appContext.getString(R.string.key_is_debug), false)
        }
        invalidateOptionsMenu()
    }

    /**
     * Builds a fresh dialog on every call and shows it under the class simple name as its tag.
     */
    fun showSignInDialog() {
        loginDialog = LoginDialog()
        loginDialog?.show(supportFragmentManager, LoginDialog::class.java.simpleName)
    }

    /**
     * With a SmartLockHelper, asks Google for saved password credentials, and
     * CredentialCompleteListener handles the answer on the main thread. Without Play services it
     * opens the sign-in dialog at once.
     */
    fun startLogin() {
        if (AppHelper.debugEnabled) Log.v("MainActivity", "onLogInClick")
        val helper = smartLockHelper
        if (helper != null) {
            Log.v("SmartLockHelper", "requestCredentials")
            val request = CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .build()
            helper.credentialsClient!!.request(request)
                    .addOnCompleteListener(TaskExecutors.MAIN_THREAD, CredentialCompleteListener<CredentialRequestResponse>(helper, true))
        } else {
            showSignInDialog()
        }
    }

    /**
     * Uses request code 201, the same code as the comments and author screens. onActivityResult
     * has no branch for 201.
     */
    override fun onEntryOpened(entryItem: EntryItem) {
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtras(entryItem.toBundle())
        intent.putExtra("targetComments", false)
        startActivityForResult(intent, 201)
    }

    /**
     * Result of startActivityForResult
     *
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Has two separate stages. The first refreshes the self-journal pages on a successful
        // edit, and the second routes SmartLock request codes whatever the result code is.
        super.onActivityResult(requestCode, resultCode, data)
        if (AppHelper.debugEnabled) Log.v("MainActivity", "onActivityResult: $requestCode, $resultCode, $data")
        if (resultCode == RESULT_OK) {
            // 204 is the code that onEditClick starts the editor with. Only pages that are
            // SelfJournalFragment are reloaded.
            if (requestCode == 202 || requestCode == 204) {
                for (i in 0 until pagerAdapter!!.itemCount) {
                    val fragment = pagerAdapter!!.findFragment(i)
                    if (fragment is SelfJournalFragment) {
                        fragment.onAction()
                    }
                }
            }
        }
        val helper = smartLockHelper
        if (helper != null) {
            if (AppHelper.debugEnabled) Log.v("SmartLockHelper", "onActivityResult requestCode: $requestCode, resultCode: $resultCode")
            Log.v("SmartLockHelper", "onActivityResult requestCode: $requestCode, resultCode: $resultCode")
            // Code 1 carries a Google sign-in result, which is handed to the helper as a task.
            if (requestCode == 1) {
                helper.handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data))
            } else if (requestCode == 2) {
                SmartLockHelper.pending = false
                if (resultCode == RESULT_OK) {
                    val credential = data!!.getParcelableExtra<Parcelable>("com.google.android.gms.credentials.Credential") as Credential
                    helper.onCredentialRetrieved(credential)
                } else {
                    helper.listener.onCompleted(false)
                }
            } else if (requestCode == 3) {
                SmartLockHelper.pending = false
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Данные сохранены", Toast.LENGTH_SHORT).show()
                    helper.listener.onCompleted(true)
                } else {
                    if (AppHelper.debugEnabled) Log.v("SmartLockHelper", "Credential save failed.")
                }
            }
        }
    }

    /**
     * Stores the SmartLock pending flag and the current credential under "is_resolving" and
     * "key_credential", and only when a helper exists.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val helper = smartLockHelper
        if (helper != null) {
            Log.v("SmartLockHelper", "onSaveInstanceState")
            outState.putBoolean("is_resolving", SmartLockHelper.pending)
            outState.putParcelable("key_credential", helper.credential)
        }
    }

    /**
     * The double-tap guard applies only when the fragment back stack is empty, and otherwise back
     * pops normally. Example: a press at 0 s shows the toast, a press at 1.5 s exits, but a press
     * at 2.5 s shows the toast again, because the handler cleared the flag at 2 s.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount <= 0) {
            if (!exitPending) {
                exitPending = true
                Toast.makeText(this, resources.getString(R.string.double_tap_exit_prompt),
                        Toast.LENGTH_SHORT).show()
                Handler().postDelayed({ exitPending = false }, ExitWaitTimeout)
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * The view model stores the favorite. Its callback records the changed item in ChangesHelper
     * so that other screens can pick up the change.
     */
    override fun onFavoriteClick(entryItem: EntryItem) {
        if (AppHelper.debugEnabled) Log.v("MainActivity", "onFavoriteClick")
        binding.mMainViewModel!!.addToFavorites(entryItem) { changedItem ->
            ChangesHelper.getInstance(application)
                    .addChangedItem(changedItem)
        }
    }

    /**
     * A repost offers a choice between the author identity and the reposter, and a post to another
     * journal offers the author or that journal. Other entries open the author journal directly,
     * and UserChoiceListener opens whichever list item is tapped.
     */
    override fun onUserClick(entryItem: EntryItem) {
        if (AppHelper.debugEnabled) Log.v("MainActivity", "onUserClick")
        if (entryItem.isRepost) {
            val items: ArrayList<CharSequence> = ArrayList<CharSequence>().apply {
                add(entryItem.identityDisplay)
                add(entryItem.reposter)
            }
            AlertDialog.Builder(this)
                    .setItems(items.toTypedArray(), UserChoiceListener(0, this, items))
                    .show()
        } else if (entryItem.isPostToJournal) {
            val items: ArrayList<CharSequence> = ArrayList<CharSequence>().apply {
                add(entryItem.identityDisplay)
                add(entryItem.journalName)
            }
            AlertDialog.Builder(this)
                    .setItems(items.toTypedArray(), UserChoiceListener(1, this, items))
                    .show()
        } else {
            val intent = Intent(this, UserActivity::class.java)
            intent.putExtra("journal", entryItem.journalName)
            startActivityForResult(intent, 201)
        }
    }

    /**
     * Action 1 plus the entry bundle start the editor. Code 204 makes onActivityResult reload the
     * self-journal pages after a successful save.
     */
    override fun onEditClick(entryItem: EntryItem) {
        val intent = Intent(this, TextEditorActivity::class.java)
        intent.putExtra("key_action", 1)
        intent.putExtra("entryItem", entryItem.toBundle())
        startActivityForResult(intent, 204)
    }

    /**
     * A non-empty title is wrapped in coloured bold HTML and inserted into the confirmation text.
     * An empty title inserts nothing, so the question is shown without a name.
     */
    override fun onDeleteClick(entryItem: EntryItem) {
        val alertString = StringBuilder("")
        if ((entryItem.title != "")) {
            alertString.append(" <font color='#33B5E5'><b>").append(entryItem.title).append("</b></font>")
        }
        val alertMessage: Spanned = Html.fromHtml(getString(R.string.are_you_sure_you_want_delete_article, alertString.toString()))
        AlertDialog.Builder(this)
                .setMessage(alertMessage)
                .setPositiveButton(getString(R.string.yes)
                ) { _, _ ->
                    binding.mMainViewModel!!.deleteEntry(entryItem) {
                        // Scans every fragment in the support manager rather than the pager
                        // adapter positions, so any SelfJournalFragment present is reloaded after
                        // the deletion.
                        for (item in supportFragmentManager.fragments) {
                            if (item is SelfJournalFragment) {
                                item.onAction()
                            }
                        }
                    }
                }.show()
    }

    override fun onRepostClick(entryItem: EntryItem) {
        val alertString: String
        // The same dialog is used both to create and to remove a repost. isAppUserRepost selects the
        // question.
        alertString = if (entryItem.isAppUserRepost) {
            getString(R.string.delete_repost_question)
        } else {
            getString(R.string.create_repost_question)
        }
        AlertDialog.Builder(this)
                .setMessage(alertString)
                .setPositiveButton(getString(R.string.yes)
                ) { _, _ ->
                    binding.mMainViewModel!!.repostEntry(entryItem) {
                        for (item in supportFragmentManager.fragments) {
                            if (item is SelfJournalFragment) {
                                if (AppHelper.debugEnabled) Log.v("MainActivity", "onEntryRemoved fragment: $item")
                                item.onAction()
                            }
                        }
                    }
                }.show()
    }

    /**
     * Same screen as onEntryOpened, but targetComments true asks ArticleActivity to show the
     * comments.
     */
    override fun onEntryCommented(entryItem: EntryItem) {
        if (AppHelper.debugEnabled) Log.v("MainActivity", "onCommentsClick")
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtras(entryItem.toBundle())
        intent.putExtra("targetComments", true)
        startActivityForResult(intent, 201)
    }

    /**
     * The ad SDK setup and AppHelper.init run before super.onCreate, and everything that touches
     * views follows setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val instance = InternalApi.getInstance(beBlogger.instance as Application)
        // Progress dialogs follow InternalApi alertState for as long as this activity is alive.
        instance.alertState.observe(this, ProgressDialogObserver(this))
        Appodeal.setNativeCallbacks(this)
        // Automatic caching is off, so onResume and the native callbacks request each ad
        // themselves.
        Appodeal.setAutoCache(Appodeal.NATIVE, false)
        // Despite its name, the value passed to initialize ends true only when both location_eu
        // and gdpr_granted are stored true. Example: EU true with consent false gives false, and
        // EU false gives false.
        var isEUTraffic =
                PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean(getString(R.string.location_eu), false)
        if (isEUTraffic) {
            isEUTraffic =
                    PreferenceManager.getDefaultSharedPreferences(this)
                            .getBoolean(getString(R.string.gdpr_granted), false)
        }
        Appodeal.initialize(this, getString(R.string.APPODEAL_APP_KEY), Appodeal.NATIVE, isEUTraffic)
        AppHelper.init(applicationContext)
        if (AppHelper.debugEnabled) Log.v("MainActivity", "onCreate")
        AdHelper.applyAppPreferences(this)
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding = DataBindingUtil.setContentView<ActivityMainBinding>(this, R.layout.activity_main)
        binding.lifecycleOwner = this
        // Passes false at startup, while the drawer alert item passes true. In both cases a result
        // is shown as a clickable alert on the root view.
        InternalApi.getInstance(application)
                .checkUpdates(binding.root as ViewGroup, false, object : InternalApi.UpdateCallback {
                    override fun onResult(alertString: String, alertUrl: Long) {
                        InternalApi.getInstance(application)
                                .showClickableAlert(binding.root as ViewGroup, this@MainActivity, alertString, alertUrl)
                    }
                })
        val viewModel: MainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        binding.mMainViewModel = viewModel
        val resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this)
        // SmartLock is set up only when Play services are usable, which leaves smartLockHelper
        // null on other devices.
        if (resultCode == ConnectionResult.SUCCESS) {
            val listener: SmartLockHelper.Listener = object : SmartLockHelper.Listener {
                // Failure falls back to the manual sign-in dialog. Success needs no action here,
                // because login state reaches the screen through loginResult.
                override fun onCompleted(success: Boolean) {
                    if (!success) {
                        showSignInDialog()
                    }
                }

                override fun onStateChanged() {
                    invalidateOptionsMenu()
                }
            }
            smartLockHelper = SmartLockHelper(this, listener)
        }
        binding.setPresenter(this)
        val header = binding.nvView.getHeaderView(0)
        val headerBinding = NavHeaderMainBinding.bind(header)
        headerBinding.lifecycleOwner = this
        headerBinding.setNavModel(viewModel)
        headerBinding.setMainActivity(this)
        // Any binding property change invalidates the menu, which lets onPrepareOptionsMenu
        // recompute which drawer items are visible.
        binding.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                invalidateOptionsMenu()
            }
        })
        binding.executePendingBindings()
        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
        val drawerToggle = ActionBarDrawerToggle(this,
                binding.drawerLayout, binding.toolbar,
                R.string.open, R.string.close)
        binding.nvView.setNavigationItemSelectedListener(this)
        binding.drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        // Registered after the binding exists, because the listener reads the binding. It is
        // unregistered in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(preferenceListener)
        if (binding.mMainViewModel != null) {
            if (binding.mMainViewModel!!.loginResult != null) {
                // Every new login result goes to MainRefreshObserver.
                binding.mMainViewModel!!.loginResult!!.observe(this, MainRefreshObserver(this))
            }
        }
        // Keeps up to three pages on each side of the current page alive, so switching tabs does
        // not rebuild nearby feeds.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.registerOnPageChangeCallback(PageChangeCallback(this))
        if (AppHelper.debugEnabled) Log.v("MainActivity", "setUpPager pagerAdapter: $pagerAdapter")
        // An existing adapter is reused rather than replaced.
        if (pagerAdapter == null) {
            pagerAdapter = MainPagerAdapter(supportFragmentManager, lifecycle, this)
        }
        binding.viewPager.adapter = pagerAdapter
        // Attached after the adapter is set, because the mediator builds its tabs from the
        // adapter.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, TabIconProvider(this)).attach()
        binding.tabLayout.addOnTabSelectedListener(TabSelectedListener(this))
        // The tabs are filled from the stored choice at once; stored credentials then restore the
        // session, and its login result rebuilds them through the observer above.
        updateTabs(this)
        // Called once the adapter and observers exist, so results from the view model find them
        // ready.
        viewModel.onActivityReady()
        if (AppHelper.debugEnabled) Log.v("MainActivity", "checkEULocation")
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // With no stored answer, a dialog that cannot be cancelled asks about EU location, with
        // Yes passed as 0 and No as 1. Once an answer is stored, every path starts the ad setup,
        // and only EU users with stored consent also confirm that consent to Appodeal.
        if (!prefs.contains(getString(R.string.location_eu))) {
            if (AppHelper.debugEnabled) Log.v("MainActivity", "showLocationDialog")
            AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.eu_location_question))
                    .setPositiveButton(getString(R.string.yes), LocationConsentClickListener(0, this))
                    .setNegativeButton(getString(R.string.no), LocationConsentClickListener(1, this))
                    .show()
        } else {
            val location_eu = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.location_eu), true)
            if (location_eu) {
                val gdpr_granted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.gdpr_granted), false)
                if (!gdpr_granted) {
                    binding.mMainViewModel!!.startAppODealInit()
                } else {
                    Appodeal.updateConsent(true)
                    binding.mMainViewModel!!.startAppODealInit()
                }
            } else {
                binding.mMainViewModel!!.startAppODealInit()
            }
        }
        // The journal suggestion adapter is built only from a non-empty friends list. A null or
        // empty list keeps the previous adapter, which is null at first, so the open dialog can
        // show no suggestions.
        LiveJournal
                .getInstance(application)
                .getFriendsLiveData()
                .observe(this, Observer<Any?> { value: Any? ->
                    val friends: MutableList<Contact>? = value as MutableList<Contact>?
                    if (friends != null) {
                        if (friends.size > 0) {
                            journalAdapter = JournalSuggestAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, friends)
                        }
                    }
                })
    }

    /**
     * Changes the drawer menu rather than the toolbar menu passed in. Friends and Mail are shown
     * only when loginResult exists and holds a non-null value.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        var item: MenuItem?
        item = binding.nvView.menu.findItem(R.id.friends_mi)
        if (item != null) {
            item.isVisible = binding.mMainViewModel != null &&
                    binding.mMainViewModel!!.loginResult != null && binding.mMainViewModel!!.loginResult!!.value as ZeroItem? != null
        }
        item = binding.nvView.menu.findItem(R.id.mail_mi)
        if (item != null) {
            item.isVisible = binding.mMainViewModel != null &&
                    binding.mMainViewModel!!.loginResult != null && binding.mMainViewModel!!.loginResult!!.value as ZeroItem? != null
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Fetches every available native ad but uses only the first one. It is wrapped in an EntryItem
     * named "ad", posted to the view model, and then passed to AdHelper.notifyObserver.
     */
    override fun onNativeLoaded() {
        val ads = Appodeal.getNativeAds(Appodeal.getAvailableNativeAdsCount())
        val entryItem = EntryItem("ad")
        entryItem.nativeAd = ads[0]
        binding.mMainViewModel!!.nativeAd.postValue(entryItem)
        AdHelper.notifyObserver(binding.mMainViewModel!!.nativeAd)
    }

    /**
     * Asks for one new ad 3000 ms after a failure. Each failure schedules it on a new Timer thread
     * rather than the main thread.
     */
    override fun onNativeFailedToLoad() {
        Timer().schedule(object : TimerTask() {
            override fun run() {
                Appodeal.cache(this@MainActivity, Appodeal.NATIVE, 1)
            }
        }, 3000)
    }

    /**
     * Requests the next ad as soon as one is shown, so one is ready for the next slot.
     */
    override fun onNativeShown(nativeAd: NativeAd) {
        Appodeal.cache(this, Appodeal.NATIVE, 1)
    }

    override fun onNativeClicked(nativeAd: NativeAd) {}
    /**
     * An expired ad is replaced by caching a fresh one.
     */
    override fun onNativeExpired() {
        Appodeal.cache(this, Appodeal.NATIVE, 1)
    }

    override fun onNativeShowFailed(nativeAd: NativeAd) {}

    /**
     *
     *
     * Refresh current list
     */
    override fun refresh() {
        if (AppHelper.debugEnabled) Log.v("MainActivity", "onFABClick")
        for (item in supportFragmentManager.fragments) {
            if (item is ViewUtils) {
                item.onFabClicked()
            }
        }
        val current = pagerAdapter!!.findFragment(binding.viewPager.currentItem)
        if (current is Refreshable) {
            current.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        InternalApi.getInstance(application)
        // Resumes the native ad type and requests one ad, because automatic caching was turned off
        // in onCreate.
        Appodeal.onResume(this, Appodeal.NATIVE)
        Appodeal.cache(this, Appodeal.NATIVE, 1)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so the listener never runs against a destroyed
        // activity.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(preferenceListener)
        super.onDestroy()
    }

    /**
     * Navigation drawer interface
     *
     * @param item CLicked item
     * @return True
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.prefs_mi -> {
                binding.drawerLayout.closeDrawers()
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.open_mi -> {
                binding.drawerLayout.closeDrawers()
                val dialog = AppCompatDialog(this, 0)
                val dialogBinding: DialogOpenJournalBinding = DialogOpenJournalBinding
                        .inflate(LayoutInflater.from(this))
                // The blur behind the dialog is set up only when night mode is forced off. In
                // other modes the dialog keeps a plain transparent background.
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    val decorView: View = window.decorView
                    val windowBackground: Drawable = decorView.background
                    dialogBinding.blurView
                            .setupWith(binding.drawerLayout)
                            .setFrameClearDrawable(windowBackground)
                            .setBlurAlgorithm(RenderScriptBlur(this))
                            .setBlurRadius(10f)
                }
                dialog.setContentView(dialogBinding.root)
                dialogBinding.setViewModel(binding.mMainViewModel)
                dialogBinding.setActivity(this)
                dialog.setTitle(getString(R.string.open_journal))
                // A threshold of 1 shows journal suggestions after the first typed character.
                dialogBinding.journalInput.threshold = 1
                dialogBinding.journalInput.setAdapter(journalAdapter)
                if (dialog.window != null) {
                    dialog.window!!.attributes.windowAnimations = R.style.dialogAnimation
                }
                // Reads layoutListener when the dialog is dismissed, so it removes the listener
                // created for the most recent opening.
                dialog.setOnDismissListener {
                    val listener = layoutListener
                    if (listener != null) {
                        listener.contentView.viewTreeObserver.removeOnGlobalLayoutListener(listener.layoutListener)
                    }
                }
                // A transparent window background lets the dialog's own layout and blur show
                // through.
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.show()
                // Attached only after show. It watches the dialog's root layout and pads it for
                // the soft keyboard until the dialog is dismissed.
                layoutListener = KeyboardPaddingListener(this, dialogBinding.rootLayout)
                layoutListener!!.contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener!!.layoutListener)
            }
            R.id.favorites_mi -> {
                binding.drawerLayout.closeDrawers()
                FavoritesDialogFragment().show(supportFragmentManager, FavoritesDialogFragment::class.java.simpleName)
            }
            R.id.mail_mi -> {
                binding.drawerLayout.closeDrawers()
                startActivity(Intent(this, MailActivity::class.java))
            }
            R.id.friends_mi -> {
                binding.drawerLayout.closeDrawers()
                startActivity(Intent(this, FriendListActivity::class.java))
            }
            R.id.alert_mi -> {
                InternalApi.getInstance(application)
                        .checkUpdates(binding.root as ViewGroup, true, object : InternalApi.UpdateCallback {
                            override fun onResult(alertString: String, alertUrl: Long) {
                                InternalApi.getInstance(application)
                                        .showClickableAlert(
                                                binding.root as ViewGroup,
                                                this@MainActivity, alertString, alertUrl)
                            }
                        })
            }
        }
        return true
    }

    companion object {
        /**
         * Length of the double-tap exit window in milliseconds.
         */
        private const val ExitWaitTimeout = 2000L

        @JvmStatic
        fun showGdprDialog(activity: MainActivity) {
            val s = "showGDPRDialog"
            if (AppHelper.debugEnabled) Log.v("MainActivity", s)
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(activity.getString(R.string.gdpr_main_text))
                    .setPositiveButton(activity.getString(R.string.gdpr_agree), GdprConsentClickListener(0, activity))
                    .setNegativeButton(activity.getString(R.string.gdpr_disagree), GdprConsentClickListener(1, activity))
            builder.show()
        }

        @JvmStatic
        fun showGdprNotGrantedAlert(activity: MainActivity) {
            val s = "showGDPRNotGrantedAlert"
            if (AppHelper.debugEnabled) Log.v("MainActivity", s)
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(activity.getString(R.string.gdpr_understand))
                    .setPositiveButton(activity.getString(R.string.gdpr_close), ClickHandler(activity))
            builder.show()
        }

        /**
         * Requires the view pager adapter to be a MainPagerAdapter, so it must only run after
         * onCreate has set the adapter. The user counts as logged in only when user_id is stored
         * and non-empty and a cookie is stored.
         */
        fun updateTabs(activity: MainActivity) {
            var isLoggedIn = true
            if (!PreferenceManager.getDefaultSharedPreferences(activity).contains("user_id")
                    || (PreferenceManager.getDefaultSharedPreferences(activity).getString("user_id", "") == "")) {
                isLoggedIn = false
            } else if (!PreferenceManager.getDefaultSharedPreferences(activity).contains("cookie")) {
                isLoggedIn = false
            }
            // Falls back to the tabStartValues array when no set is stored.
            val preferenceSet = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getStringSet("key_tabs",
                            activity.resources.getStringArray(R.array.tabStartValues).toSet())
            val tabs: Array<String> = preferenceSet!!.toTypedArray()
            // Sort keys for the comparator: friends 0, top 1, self 2.
            val order = arrayOf(
                    Pair(activity.getString(R.string.fragment_friends), 0),
                    Pair(activity.getString(R.string.fragment_top), 1),
                    Pair(activity.getString(R.string.fragment_self), 2))
            val itemToOrderPositionMap = hashMapOf(*order)
            val comparator = TabOrderComparator(itemToOrderPositionMap)
            val newTabList: MutableList<String> = ArrayList()
            newTabList.addAll(tabs)
            newTabList.sortWith(comparator)
            val result = ArrayList<String>()
            // An empty choice gives the single "NoTabs" page, and a logged-in user gets every
            // chosen tab in order. A logged-out user gets only top, if it was chosen. Example:
            // {self, top} gives [top, self] when logged in and [top] when logged out.
            if (newTabList.size == 0) {
                result.add("NoTabs")
            } else if (isLoggedIn) {
                for (tab in newTabList) {
                    result.add(tab)
                }
            } else {
                if (newTabList.contains(activity.getString(R.string.fragment_top))) {
                    result.add(activity.getString(R.string.fragment_top))
                } else {
                    result.add("NoTabs")
                }
            }
            // Diffs the old titles against the new list with move detection. The titles are
            // replaced before the updates are dispatched, so the adapter already returns the new
            // list when it is notified.
            val diffResult = DiffUtil.calculateDiff(TabDiffCallback((activity.binding.viewPager.adapter!! as MainPagerAdapter).tabTitles, result), true)
            (activity.binding.viewPager.adapter!! as MainPagerAdapter).tabTitles = result
            diffResult.dispatchUpdatesTo(activity.binding.viewPager.adapter!!)
        }
    }

    /**
     * mode 0 comes from repost entries and mode 1 from posts to other journals. In both cases
     * "which" indexes items, so tapping index 1 on a repost opens the reposter's journal.
     */
    private class UserChoiceListener(private val mode: Int, private val activity: MainActivity, private val items: ArrayList<CharSequence>) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (mode) {
                0 -> {
                    val intent = Intent(activity, UserActivity::class.java)
                    intent.putExtra("journal", items[which])
                    activity.startActivityForResult(intent, 201)
                }
                1 -> {
                    val intent = Intent(activity, UserActivity::class.java)
                    intent.putExtra("journal", items[which])
                    activity.startActivityForResult(intent, 201)
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
