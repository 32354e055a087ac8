/*
 * Shows the artwork screen as two tabs, unfinished and finished paintings. Each tab is a child
 * fragment in a view pager linked to a tab strip, and a button toggles the main activity's drawer.
 */
package app.ui.artwork

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.nortenex.color.by.number.pixelart.coloringbook.R.id as ViewIds
import app.screen.BaseFragment
import app.screen.ScreenConfig
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.nortenex.color.by.number.pixelart.MainActivity
import com.nortenex.color.by.number.pixelart.coloringbook.R

class ArtworkFragment : BaseFragment() {
    override fun onReleaseResources() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onClearViews() {

    }

    override fun setupViews() {
        requireView().findViewById<AppCompatTextView>(ViewIds.tv_title).setText(R.string.my_artwork)
        val adapter = FragmentPagerItems(context)
        adapter.add(FragmentPagerItem.of(getString(R.string.unfinished_paintings), InProgressArtworkFragment::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.finished_paintings), DoneArtworkFragment::class.java))

        val viewPager = requireView().findViewById<ViewPager>(ViewIds.view_pager)
        // There are only two pages, so a limit of 2 keeps both page fragments alive while either
        // one is shown.
        viewPager.offscreenPageLimit = 2

        // The adapter creates the listed fragment classes through childFragmentManager, so the
        // pages are nested in this fragment rather than in the activity.
        val pagerAdapter = FragmentPagerItemAdapter(childFragmentManager, adapter)
        requireView().findViewById<ViewPager>(ViewIds.view_pager).adapter = pagerAdapter
        // The tab strip takes its titles from the pager's adapter, which is why the adapter is set
        // before this call.
        requireView().findViewById<SmartTabLayout>(ViewIds.layout_tab).setViewPager(requireView().findViewById<ViewPager>(ViewIds.view_pager))
    }

    override fun setupListeners() {
        requireView().findViewById<AppCompatImageView>(ViewIds.btn_navigation).setOnClickListener {
            // The cast requires this fragment to be hosted by MainActivity; any other host throws
            // ClassCastException.
            val mainActivity = activity as MainActivity
            mainActivity.toggleDrawer()
        }
    }

    override fun createConfig(): ScreenConfig {
        return ScreenConfig(
            { R.layout.fragment_my_artwork },
            { false }
        )
    }
}
