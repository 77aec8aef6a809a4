/*
 * Turns a list of form item descriptions into views and appends them to a container, choosing the
 * view class from each item's runtime type. Each built view is added to the container and then
 * passed to the listener, which is how ClxFormView collects the items it later validates and
 * updates. Group items call back into addItemViews for their own children with isOnGroup true and
 * the same listener, so nested fields are registered in that one list as well. Outside a group a
 * thin grey line follows every field.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.rest.dto.clx.form.BooleanFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.ChoiceFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DateTimeFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DecimalFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DoubleFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DropDownFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.GroupDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.InfoTextDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.IntFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.ItemBaseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PasswordFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.RadioButtonsFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.ShortFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.StringFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.UIntFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.UShortFieldDto;
import ch.post.it.epof.android.client.ui.utils.Measurement;

import java.util.List;

public class ClxFormHelper {

	public static void addItemViews(Context context,
									List<ItemBaseDto> items,
									ViewGroup viewContainer,
									boolean isOnGroup,
									ClxFormItemListener listener) {

		// Views are appended in list order, so the on-screen order matches the order of items.
		for (ItemBaseDto item : items) {

			ClxBaseFormView itemView = null;

			// The instanceof checks run top to bottom and the first match wins, so if one listed
			// item class extends another, the subclass check has to come before its parent's or
			// the parent's view would be built instead.
			if (item instanceof PasswordFieldDto) {
				itemView = ClxPasswordView.create(context, (PasswordFieldDto) item, isOnGroup, listener);
			} else if (item instanceof ShortFieldDto) {
				itemView = ClxShortView.create(context, (ShortFieldDto) item, isOnGroup, listener);
			} else if (item instanceof IntFieldDto) {
				itemView = ClxIntView.create(context, (IntFieldDto) item, isOnGroup, listener);
			} else if (item instanceof DateTimeFieldDto) {
				itemView = ClxDateTimeView.create(context, (DateTimeFieldDto) item, isOnGroup, listener);
			} else if (item instanceof BooleanFieldDto) {
				itemView = ClxBooleanView.create(context, (BooleanFieldDto) item, isOnGroup, listener);
			} else if (item instanceof ChoiceFieldDto) {
				itemView = ClxChoiceView.create(context, (ChoiceFieldDto) item, isOnGroup, listener);
			} else if (item instanceof DropDownFieldDto) {
				itemView = ClxDropDownView.create(context, (DropDownFieldDto) item, isOnGroup, listener);
			} else if (item instanceof RadioButtonsFieldDto) {
				itemView = ClxRadioButtonsView.create(context, (RadioButtonsFieldDto) item, isOnGroup, listener);
			} else if (item instanceof GroupDto) {
				itemView = ClxGroupView.create(context, (GroupDto) item, isOnGroup, listener);
			} else if (item instanceof InfoTextDto) {
				itemView = ClxInfoTextView.create(context, (InfoTextDto) item, isOnGroup, listener);
			} else if (item instanceof DecimalFieldDto) {
				itemView = ClxDecimalView.create(context, (DecimalFieldDto) item, isOnGroup, listener);
			} else if (item instanceof DoubleFieldDto) {
				itemView = ClxDoubleView.create(context, (DoubleFieldDto) item, isOnGroup, listener);
			} else if (item instanceof UIntFieldDto) {
				itemView = ClxUIntView.create(context, (UIntFieldDto) item, isOnGroup, listener);
			} else if (item instanceof UShortFieldDto) {
				itemView = ClxUShortView.create(context, (UShortFieldDto) item, isOnGroup, listener);
			} else if (item instanceof StringFieldDto) {
				itemView = ClxStringView.create(context, (StringFieldDto) item, isOnGroup, listener);
			}

			// An item of a type not listed above leaves itemView null and is skipped with no view,
			// no listener call and no separator.
			if (itemView != null) {
				viewContainer.addView(itemView);
				// The listener is used for every built view, so it must not be null whenever at
				// least one item matches a listed type.
				listener.onClxFormItemAdded(itemView);

				//If we're not on a group we want to add a separator between fields
				if (!isOnGroup) {
					// The separator follows each field, the last one included; inside a group no
					// separators are added between the children.
					viewContainer.addView(getSeparator(context));
				}
			}
		}
	}

	/**
	 * Create and return a separator view that one can add between fields.
	 *
	 * @param context Context
	 * @return Created view
	 */
	private static View getSeparator(Context context) {

		// A new view is built on each call because one view instance can only have one parent; its
		// height is 1 dp converted to pixels, so the line keeps the same physical thickness across
		// screen densities.
		View separatorView = new View(context);
		separatorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Measurement.dpToPx(1.0)));
		separatorView.setBackgroundColor(Color.parseColor("#CCCCCC"));

		return separatorView;
	}
}
