package com.prilevex.apps.freefull.designer;

/**
 * The gallery board: FavorAlbumActivity's screen on the weekly list.
 */
public class GalleryNewActivity extends FavorAlbumActivity {

	/**
	 * Ignores nNo and always passes 1, so this board stays on one tab.
	 */
	@Override
	void setTopButton(int nNo) {
		super.setTopButton(1);
	}
}
