/*
 * Base activity whose up navigation can go to an activity class carried in the launching intent
 * instead of the parent declared in the manifest. getSourceActivityClass reads that class from the
 * SOURCE_ACTIVITY_CLASS extra. The up-button setup, both parent-intent overrides and goUp check it
 * first and fall back to the declared parent, and the home menu item is routed to goUp.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

public abstract class PostActivity extends AppCompatActivity {

	public static final String TITLE = "title";
	/**
	 * Extra keys read here: SOURCE_ACTIVITY_CLASS should hold a Serializable Activity class and
	 * UP_BUTTON_DISABLED a boolean.
	 */
	public static final String SOURCE_ACTIVITY_CLASS = "SOURCE_ACTIVITY_CLASS";
	public static final String UP_BUTTON_DISABLED = "UP_BUTTON_DISABLED";

	/**
	 * Yields null when the intent has no extras or no value under SOURCE_ACTIVITY_CLASS.
	 */
	@Nullable
	private Class<? extends Activity> getSourceActivityClass() {
		if (getIntent().getExtras() != null) {
			return (Class<? extends Activity>) getIntent().getExtras().getSerializable(SOURCE_ACTIVITY_CLASS);
		}

		return null;
	}

	public void setHomeButtonInActionBar() {
		final ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			// The arrow shows only when a parent is known from the extra or the manifest and
			// UP_BUTTON_DISABLED is not true; an intent without extras counts as not disabled.
			final boolean isUpButtonDisabled = getIntent().getExtras() != null && getIntent().getExtras().getBoolean(UP_BUTTON_DISABLED);
			final boolean parentActivityExists = getSourceActivityClass() != null || NavUtils.getParentActivityName(this) != null;
			actionBar.setDisplayHomeAsUpEnabled(actionBar != null && parentActivityExists && !isUpButtonDisabled);
		}
	}

	@Override
	public Intent getParentActivityIntent() {
		Class<? extends Activity> sourceActivity = getSourceActivityClass();

		if (sourceActivity != null) {
			return new Intent(this, sourceActivity);
		}

		return super.getParentActivityIntent();
	}

	@Override
	public Intent getSupportParentActivityIntent() {
		Class<? extends Activity> sourceActivity = getSourceActivityClass();

		if (sourceActivity != null) {
			return new Intent(this, sourceActivity);
		}

		return super.getSupportParentActivityIntent();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.goUp();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	protected void goUp() {
		final Class<? extends Activity> sourceActivityClass = getSourceActivityClass();
		// An explicit source class wins; otherwise the manifest parent in the same task is used.
		if (sourceActivityClass != null) {
			NavUtils.navigateUpTo(this, new Intent(this, sourceActivityClass));

		} else {
			NavUtils.navigateUpFromSameTask(this);
		}
	}
}
