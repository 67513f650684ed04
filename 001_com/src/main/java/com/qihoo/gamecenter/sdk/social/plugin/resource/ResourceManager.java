package com.qihoo.gamecenter.sdk.social.plugin.resource;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

/** Images by numeric id; each is a plain placeholder, a solid colour per id. */
public class ResourceManager {
	private static ResourceManager instance;

	public static synchronized ResourceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/** Toggle on 0x4000002C green, toggle off 0x4000002B grey, any other image orange. */
	private static int colorOf(int id) {
		return id == 0x4000002C ? 0xFF3CB371 : id == 0x4000002B ? 0xFFBBBBBB : 0xFFFF7E00;
	}

	public void setImage(ImageView view, int id) {
		view.setImageDrawable(new ColorDrawable(colorOf(id)));
	}

	public void setSelectorBackground(View view, int normal, int pressed, int focused) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressed));
		states.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(focused));
		states.addState(new int[0], new ColorDrawable(normal));
		view.setBackground(states);
	}
}
