/*
 * Shows one folder's contents under a header with the folder name and a subtitle naming its tags,
 * hosting either a test list or a resources fragment in a container built in code. The two
 * companion start overloads pack the extras; onCreate reads them back, picks the fragment by
 * PARAM_FROM and keeps it in fragment. The hosted fragment then calls back through the listener
 * interfaces: onViewReady starts loadResources on a resources fragment, onListReady starts
 * loadMoreTests on a test list, and onFilterStateChanged rewrites the subtitle. hasTutorAccess
 * answers from the stored user type.
 */
package co.valmera.app.ui.common.freeresources.multilevelFolderDetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.batch.resources2.ResourcesFragment
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DimensionUtils.dpToPx
import freetest.list.TestListFragment

/**
 * One folder one level down, titled with its name: a resource folder (ResourcesFragment, for the
 * batch or the free study material it belongs to) or, when the caller is TestListFragment, a test
 * folder (TestListFragment). The folder's list loads once the fragment reports it is ready.
 */
class MultilevelFolderDetailsActivity : BaseActivity(), ResourcesFragment.ResourcesCallback, TestListFragment.Listener {

    /**
     * Held so the readiness callbacks can reach the hosted fragment; after recreation it is looked
     * up in the container rather than built anew, so it is the instance the fragment manager
     * restored.
     */
    private var fragment: Fragment? = null
    private lateinit var header: TextView
    private lateinit var subtitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One padding value in pixels, shared by header and subtitle; the subtitle's bottom
        // padding is half of it.
        val pad = dpToPx(12f)
        header = TextView(this).apply {
            text = intent.getStringExtra(PARAM_NAME)
            textSize = 18f
            setPadding(pad, pad, pad, 0)
        }
        subtitle = TextView(this).apply {
            setPadding(pad, 0, pad, pad / 2)
            setTextColor(getColor(R.color.colorSecondaryText))
        }
        // Only tags with a non-null name count, and with none left, or no extra at all, the
        // subtitle stays empty. For example, tags named Maths and null give the tags line for just
        // "Maths".
        intent.getParcelableArrayListExtra<NameId>(PARAM_TAGS)?.mapNotNull { it.name }?.takeIf { it.isNotEmpty() }?.let {
            subtitle.text = getString(R.string.resources_tags_x, it.joinToString(", "))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(subtitle)
            // The container takes all remaining height (height 0, weight 1); its id is the one
            // both the transaction and findFragmentById use.
            addView(FrameLayout(context).apply { id = R.id.folder_container },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // On recreation the fragment manager has already re-added the fragment, so committing a
        // new one here would stack a second fragment in the container.
        fragment = if (savedInstanceState != null) {
            supportFragmentManager.findFragmentById(R.id.folder_container)
        } else {
            // Defaults to true when the caller left the extra out.
            val filterVisible = intent.getBooleanExtra(PARAM_FILTER_VISIBLE, true)
            // The test list is chosen only when PARAM_FROM equals TestListFragment's simple class
            // name; any other value, null included, gives the resources fragment.
            val created = if (intent.getStringExtra(PARAM_FROM) == TestListFragment::class.simpleName) {
                TestListFragment.create(intent.getStringExtra(PARAM_TEST_FOLDER_ID), filterVisible)
            } else {
                // Missing batch or co-owner extras arrive as null and a missing id as 0.
                ResourcesFragment.create(
                    intent.getParcelableExtra(PARAM_BATCH),
                    intent.getParcelableExtra(PARAM_CO_OWNER_SETTINGS),
                    intent.getBooleanExtra(PARAM_FREE_RESOURCE, false),
                    intent.getIntExtra(PARAM_ID, 0),
                    filterVisible
                )
            }
            supportFragmentManager.beginTransaction().replace(R.id.folder_container, created).commit()
            created
        }
    }

    /** Folders are managed by tutors; students and parents only browse them. */
    override fun hasTutorAccess(): Boolean =
        ValmeraApplication.getInstance().getDataManager().getUserType() == AppConstants.UserType.TUTOR.value

    /**
     * Called by the fragment; turning the filter off clears the subtitle, which also removes the
     * tags line set in onCreate.
     */
    override fun onFilterStateChanged(isVisible: Boolean) {
        subtitle.text = if (isVisible) getString(R.string.resources_filtered) else null
    }

    /**
     * Loading waits for this callback so the fragment's views exist first; the cast yields null,
     * and nothing loads, when a test list is hosted.
     */
    override fun onViewReady() {
        (fragment as? ResourcesFragment)?.loadResources()
    }

    override fun onListReady() {
        (fragment as? TestListFragment)?.loadMoreTests()
    }

    companion object {
        private const val PARAM_NAME = "PARAM_NAME"
        private const val PARAM_ID = "PARAM_ID"
        private const val PARAM_TEST_FOLDER_ID = "PARAM_TEST_FOLDER_ID"
        private const val PARAM_BATCH = "PARAM_BATCH_DETAILS"
        private const val PARAM_CO_OWNER_SETTINGS = "PARAM_CO_OWNER_SETTINGS"
        private const val PARAM_FREE_RESOURCE = "PARAM_FREE_RESOURCE"
        private const val PARAM_FROM = "PARAM_FROM"
        private const val PARAM_TAGS = "PARAM_TAGS"
        private const val PARAM_FILTER_VISIBLE = "PARAM_FILTER_VISIBLE"

        /** Opens a resource folder of a batch, or of the free study material when isFreeResource. */
        @JvmStatic
        fun start(
            activity: Activity,
            name: String?,
            id: Int,
            batch: BatchBaseModel?,
            coOwnerSettings: BatchCoownerSettings?,
            isFreeResource: Boolean,
            from: String?,
            tags: ArrayList<NameId>?,
            filterVisible: Boolean
        ) {
            // Null arguments are still put as extras, so onCreate reads them back as null.
            activity.startActivity(Intent(activity, MultilevelFolderDetailsActivity::class.java)
                .putExtra(PARAM_NAME, name)
                .putExtra(PARAM_ID, id)
                .putExtra(PARAM_BATCH, batch)
                .putExtra(PARAM_CO_OWNER_SETTINGS, coOwnerSettings)
                .putExtra(PARAM_FREE_RESOURCE, isFreeResource)
                .putExtra(PARAM_FROM, from)
                .putParcelableArrayListExtra(PARAM_TAGS, tags)
                .putExtra(PARAM_FILTER_VISIBLE, filterVisible))
        }

        /** Opens a test folder (from TestListFragment). */
        @JvmStatic
        fun start(activity: Activity, name: String?, id: String?, from: String?, tags: ArrayList<NameId>?, filterVisible: Boolean) {
            // Leaves the id, batch and free-resource extras unset, so what it sends is used only
            // by the test-list branch in onCreate, and only when from is TestListFragment's simple
            // name.
            activity.startActivity(Intent(activity, MultilevelFolderDetailsActivity::class.java)
                .putExtra(PARAM_NAME, name)
                .putExtra(PARAM_TEST_FOLDER_ID, id)
                .putExtra(PARAM_FROM, from)
                .putParcelableArrayListExtra(PARAM_TAGS, tags)
                .putExtra(PARAM_FILTER_VISIBLE, filterVisible))
        }
    }
}
