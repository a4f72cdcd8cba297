package navigation

import androidx.fragment.app.Fragment

/**
 * A screen that hosts fragments and can tell which one is shown now.
 */
interface FragmentHost {
    val currentFragment: Fragment?
}
