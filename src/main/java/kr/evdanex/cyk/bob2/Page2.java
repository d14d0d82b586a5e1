/*
 * Builds the page2 view by adding a MyRectg view and then a translucent button to the mainCanvas
 * RelativeLayout. The button is added second, so it is drawn above the MyRectg view. Clicking it
 * shows a short toast.
 */
package kr.evdanex.cyk.bob2;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class Page2 extends Fragment {
	
	MainActivity mainActivity;
	private View view_page2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page2, container, false);
		this.view_page2 = rootView;
		
		mainActivity = (MainActivity)getActivity();
		
		MyRectg cv = new MyRectg(getActivity());
		RelativeLayout mc = (RelativeLayout) rootView.findViewById(R.id.mainCanvas);
		
		mc.addView(cv);
		
		Button btn1 = new Button(view_page2.getContext());
		btn1.setText("abccds");
		// Width, height and position are in pixels, so the button's apparent size changes with
		// screen density. An alpha of 50 out of 255 keeps its grey background mostly transparent.
		btn1.setWidth(100);
		btn1.setHeight(50);
		btn1.setX(70);
		btn1.setY(30);
		btn1.setBackgroundColor(Color.argb(50, 77, 77, 77));
		btn1.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity().getApplicationContext(),	"빙고.", Toast.LENGTH_SHORT).show();
			}
		});
		mc.addView(btn1);
		return rootView;
	}
}
