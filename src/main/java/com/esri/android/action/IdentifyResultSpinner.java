package com.esri.android.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class IdentifyResultSpinner extends Spinner {

	public IdentifyResultSpinner(Context context, List<com.esri.core.tasks.identify.IdentifyResult> results) {
		super(context);
		this.setPrompt("Results List");
		this.setAdapter(new IdentifyResultSpinnerAdapter(context, results));
	}

	/**
	 * Displays details when an item in the list is clicked
	 */
	@Override
	public void onClick(DialogInterface arg0, int index) {
		// show the details in a async task
		ShowDetailsTask task = new ShowDetailsTask();
		task.execute(new Integer(index));
	}

	/**
	 * An async task that displays the details; arg[0] is an integer
	 * representing the position in the list to display
	 */
	private class ShowDetailsTask extends AsyncTask<Integer, Void, Void> {

		Integer d;
		AlertDialog b;
		AlertDialog a;
		ScrollView c;

		@Override
		protected Void doInBackground(Integer... arg0) {
			// build the view
			Void view = this.a(arg0);

			return view;
		}

		protected void onPostExecute(Void view) {
			// show the view when built
			this.a(view);
		}

		protected void a(Void view) {
			this.b.show();
			this.a.dismiss();
		}

		protected Void a(Integer... arg0) {
			this.d = arg0[0];
			this.c = new ScrollView(getContext());
			HorizontalScrollView horizontal = new HorizontalScrollView(
					getContext());
			horizontal
					.addView(new IdentifyResultView(
							getContext(),
							((IdentifyResultSpinnerAdapter) IdentifyResultSpinner.this.getAdapter()).a
									.get(this.d)));
			this.c.addView(horizontal);
			this.b.setView(this.c);
			return null;
		}

		@Override
		protected void onPreExecute() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("Details");
			this.a = builder.create();
			TextView view = new TextView(getContext());
			view.setText("Loading details...");
			this.a.setView(view);
			this.a.show();

			builder = new AlertDialog.Builder(getContext());
			builder.setTitle("Details");
			this.b = builder.create();
		}

	}

}
