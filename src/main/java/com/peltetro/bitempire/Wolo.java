package com.peltetro.bitempire;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs in Cocos2dxActivity, and onCreate joins the chat bridge to
 * it.
 */
public class Wolo extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Rongyun.init(this);
	}
}
