package app.databinding

import android.view.LayoutInflater
import android.view.View
import com.gmail.lk.remie.beblogger.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProgressBarBindingTest {

    @Test
    fun progressBarFollowsLoading() {
        val root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.view_progress_bar, null)
        // Built from the inflated root as LayoutBinderMapper builds it for view_progress_bar.
        val binding = ProgressBarBindingImpl(null, root)

        binding.setLoading(true)
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, binding.progressBar.visibility)

        binding.setLoading(false)
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.progressBar.visibility)
    }
}
