/*
 * Inflates a test layout and attaches three listener objects, each given this activity, to the
 * standard text1, button1 and button2 views. The d64 string and the counter i are package-visible
 * fields.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.os.Bundle;

import com.peltalor.modelbean.R;

public class TestActivity extends Activity
{
	String d64 = "ICwnW8ccpY/0PHMpNdHiJIhlrmjGI6uwW5swE3SW5LJkU4drTmyKgsvYdJBteBnVjsk561eTX5ddw4ZSCcNdkA==";

	int i = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		findViewById(android.R.id.text1).setOnClickListener(new TestTextClickListener(this));

		findViewById(android.R.id.button1).setOnClickListener(new TestButton1ClickListener(this));

		findViewById(android.R.id.button2).setOnClickListener(new TestButton2ClickListener(this));
	}
}
