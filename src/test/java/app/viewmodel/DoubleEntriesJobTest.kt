package app.viewmodel

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.model.EntryItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A later page of the own journal can repeat the entry at the head of the list; SelfViewModel
 * appends it through DoubleEntriesJob, which drops that repeat.
 */
@RunWith(RobolectricTestRunner::class)
class DoubleEntriesJobTest {

    @Test
    fun laterPageDropsTheRepeatedHeadEntryAndAppendsTheRest() {
        val viewModel = SelfViewModel(RuntimeEnvironment.getApplication())
        viewModel.entryItemList.value = mutableListOf(EntryItem("7"), EntryItem("6"))

        DoubleEntriesJob(viewModel, mutableListOf(EntryItem("7"), EntryItem("5"))).run()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("7", "6", "5"), viewModel.entryItemList.value!!.map { it.entryId })
    }
}
