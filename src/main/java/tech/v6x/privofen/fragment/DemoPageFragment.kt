package tech.v6x.privofen.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tech.v6x.privofen.DeblurActivity
import tech.v6x.privofen.R
import tech.v6x.privofen.binding.FragmentDemoPageBinding
import tech.v6x.privofen.data.PhotoPair
import tech.v6x.privofen.presenter.CompareCallback

/**
 * One page of the main pager: the compare view of a PhotoPair. A double tap on the page opens the pair
 * in DeblurActivity with the slider where it stands.
 */
class DemoPageFragment : Fragment(), CompareCallback {

    private var binding: FragmentDemoPageBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = FragmentDemoPageBinding.inflate(inflater, container, false)
        val item = arguments!!.getParcelable<PhotoPair>(ARG_ITEM)!!
        b.setPresenter(this)
        b.setItem(item)
        // A double tap on the compare view clicks exitButton, its hidden sibling.
        b.root.findViewById<View>(R.id.exitButton).setOnClickListener {
            val sliderInfo = b.compareImage.sliderInfo
            item.setPosition(sliderInfo[0], sliderInfo[1])
            startActivity(DeblurActivity.Companion.newIntentForTwoPhotos(it.context, item))
        }
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun restore(x: Float, y: Float) {
        binding?.compareImage?.startAutoSlide(x, y)
    }

    fun onSelected() {
        binding?.compareImage?.reset()
    }

    fun setSliderFraction(fraction: Float) {
        binding?.compareImage?.animateTo(fraction)
    }

    companion object {
        private const val ARG_ITEM = "item"

        fun create(item: PhotoPair): DemoPageFragment {
            val fragment = DemoPageFragment()
            fragment.arguments = Bundle().apply { putParcelable(ARG_ITEM, item) }
            return fragment
        }
    }
}
