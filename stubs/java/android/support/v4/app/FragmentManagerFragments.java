package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for FragmentManager.getFragments() of later support libraries, which support-v4 r7
 * (the one Maven Central serves) lacks: the fragments added to the manager, in the order added.
 */
public class FragmentManagerFragments {

	public static List<Fragment> getFragments(FragmentManager manager) {
		List<Fragment> added = ((FragmentManagerImpl) manager).mAdded;
		return added != null ? added : new ArrayList<Fragment>();
	}
}
