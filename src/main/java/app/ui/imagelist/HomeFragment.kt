/*
 * Builds the home screen as ten category tabs, each backed by its own fragment class in a view
 * pager tied to a tab strip. The navigation button toggles the main activity's drawer.
 */
package app.ui.imagelist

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

class HomeFragment : BaseFragment() {
    override fun onReleaseResources() {

    }

    override fun onClearViews() {

    }

    override fun setupViews() {
        requireView().findViewById<AppCompatTextView>(ViewIds.tv_title).setText(R.string.home)

        val adapter = FragmentPagerItems(context)

        // Tab order here is the on-screen order. Each entry pairs a string resource title with the
        // fragment class that the adapter creates for that position.
        adapter.add(FragmentPagerItem.of(getString(R.string.shuffle), ScrollImageListFragment::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.animals), ImageListTypeZeroFragment::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.cartoon), ImageListTypeOneFragment::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.fashion), ImageListTypeTwoFragment::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.food), ImageFilterFragment3::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.city), ImageListTypeFourFragment::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.flowers), ImageFilterFragment5::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.love), ImageFilterFragment6::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.landscape), ImageFilterFragment7::class.java))
        adapter.add(FragmentPagerItem.of(getString(R.string.music), ImageFilterFragment8::class.java))

        val viewPager = requireView().findViewById<ViewPager>(ViewIds.view_pager)
        // Keeps up to three pages on each side of the current one alive. With ten tabs, pages
        // farther away lose their views and rebuild them as the user swipes back.
        viewPager.offscreenPageLimit = 3

        // Uses childFragmentManager so the page fragments are nested in this fragment and go away
        // with it.
        val pagerAdapter = FragmentPagerItemAdapter(childFragmentManager, adapter)
        requireView().findViewById<ViewPager>(ViewIds.view_pager).adapter = pagerAdapter
        // The strip reads its tab titles from the adapter set on the line above, so the order of
        // these two calls matters.
        requireView().findViewById<SmartTabLayout>(ViewIds.layout_tab).setViewPager(requireView().findViewById<ViewPager>(ViewIds.view_pager))
    }

    override fun setupListeners() {
        requireView().findViewById<AppCompatImageView>(ViewIds.btn_navigation).setOnClickListener {
            // Requires the host to be MainActivity; any other host would throw ClassCastException
            // at this cast.
            val mainActivity = activity as MainActivity
            mainActivity.toggleDrawer()
        }
    }

    override fun createConfig(): ScreenConfig {
        return ScreenConfig(
            { R.layout.fragment_home },
            { false }
        )
    }
}
