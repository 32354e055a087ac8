/*
 * Base fragment that inflates the layout named by a lazily built ScreenConfig and gives subclasses
 * fixed hooks. setupViews and then setupListeners run once the view exists. onClearViews runs
 * after the view is destroyed, and onReleaseResources runs when the fragment itself is destroyed.
 */
package app.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.nortenex.color.by.number.pixelart.MyApplication

abstract class BaseFragment : Fragment() {

    protected val configLazy: Lazy<ScreenConfig> = lazy { createConfig() }

    abstract fun createConfig(): ScreenConfig

    fun getMyApplication() = context!!.applicationContext as MyApplication

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         // A layout id of 0 yields a null view, and then onViewCreated is never called.
         return configLazy.value.layoutRes().takeIf { it != 0 }?.let {
            inflater.inflate(it, container, false)
        }
    }

    override fun onDestroy() {
        onReleaseResources()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onClearViews()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        setupListeners()
    }

    protected abstract fun setupViews()
    protected open fun setupListeners() {}
    protected abstract fun onReleaseResources()
    protected abstract fun onClearViews()
}
