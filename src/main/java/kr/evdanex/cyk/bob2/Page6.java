/*
 * Shows the page6 layout as a fragment with no logic of its own, inflated without attaching to the
 * container, which the fragment manager adds itself.
 */
package kr.evdanex.cyk.bob2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Page6 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page6, container, false);
	}
}
