/*
 * Shows a title-less, transparent-background activity that lists the products from
 * LeadsGenerateFragment.alistProduct in a checklist adapter; its back button finishes the
 * activity.
 */
package com.fenromex.xporience.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.ProdCheckListAdapter;
import com.fenromex.xporience.ui.fragments.LeadsGenerateFragment;

import java.util.ArrayList;

public class Productlistdlg extends Activity {
	Context mContext;
	ListView list;
	ProdCheckListAdapter prodlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productchecklist);
		// The transparent window background lets the layout appear as a floating dialog over the
		// previous screen.
		getWindow().setBackgroundDrawable(new  ColorDrawable(android.graphics.Color.TRANSPARENT));
		mContext = this;

			list = (ListView) findViewById(R.id.listView1);
	
		  final  Button butback = (Button) findViewById(R.id.butback);
		 
		    butback.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            finish();
		        }
		    });
		    ArrayList<String> aSubCategorylist=new ArrayList<String>();
			   int i;
			 for(i=0;i<20;i++){
				 aSubCategorylist.add("item no "+i);
			 }

			// Binds directly to the static product list, so that list must be filled before this
			// activity starts.
			prodlist = new ProdCheckListAdapter(mContext,LeadsGenerateFragment.alistProduct);
		    list.setAdapter(prodlist);
		   

	}

	

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	
	
	}

}
