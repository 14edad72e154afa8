package app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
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
        // Through the runtime's entry point, which hands the layout to LayoutBinderMapper.
        val binding: ProgressBarBinding = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.view_progress_bar, null, false)

        binding.setLoading(true)
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, binding.progressBar.visibility)

        binding.setLoading(false)
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.progressBar.visibility)
    }
}
