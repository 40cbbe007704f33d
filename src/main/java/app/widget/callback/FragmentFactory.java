/*
 * Builds the fragment for a post id: 101 yields a ThemeFragment and 102 a ThemeListFragment. Both
 * are created through ThemeBaseFragment.newInstance with the id passed along.
 */
package app.widget.callback;

public class FragmentFactory {
    private static final String TAG = FragmentFactory.class.getSimpleName();

	@SuppressWarnings("unchecked")
	public static ThemeBaseFragment createFragment(int postid){
		ThemeBaseFragment fragment;
        switch (postid) {
        case 101:
            fragment = ThemeBaseFragment.newInstance(ThemeFragment.class, postid);
            break;
        case 102:
            fragment = ThemeBaseFragment.newInstance(ThemeListFragment.class, postid);
            break;
        // Any other id, such as 100, throws instead of returning null.
        default:
        	throw new IllegalArgumentException("wrong postid:" + postid);
        }
		return fragment;
	}

}
