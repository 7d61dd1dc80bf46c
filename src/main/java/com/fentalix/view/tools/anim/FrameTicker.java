package com.fentalix.view.tools.anim;

final class FrameTicker implements Runnable {

	private AnimationView view;

	FrameTicker(AnimationView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// Reposts itself before doing anything else, so it keeps firing every 30 ms until removed
		// from the handler; each run asks the frame controller to draw one frame.
		AnimationView.getHandler(view).postDelayed(this, 30L);
		if (AnimationView.getFrameController(view) != null) {
			AnimationView.getFrameController(view).drawFrame();
		}
	}

}
