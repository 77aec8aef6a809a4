/*
 * Subclass of DataExportFragment that supplies its dependencies, layout and view bindings.
 * onCreate temporarily installs its own notifier and runs init_ before super.onCreate. init_
 * registers the listener and creates the device-info bean and a new presenter from the host
 * activity, so mPresenter exists when the base onCreate binds it. onCreateView inflates
 * fragment_data_export unless the base class already returned a view. onViewCreated then fires
 * onViewChanged, which binds the text view and confirm button and calls onCreateSimpleView.
 * FragmentBuilder_ creates instances carrying the builder's arguments.
 */
package ch.post.it.epof.android.client.ui.settings.dataexport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/////////////////////////////////////////////////////////////////
// THIS IS A GENERATED SOURCE, DO NOT MODIFY!
/////////////////////////////////////////////////////////////////
@SuppressWarnings("unused")
public final class DataExportFragment_ extends DataExportFragment implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups made then
        // return null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_data_export, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both view references are cleared so they do not outlive the destroyed view. The next
        // onCreateView and onViewCreated bind them again.
        contentView_ = null;
        this.text3DataExport = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        epofDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        // getInstance_ constructs a new presenter each time, so after recreation only the state
        // restored from the Bundle carries over.
        mPresenter = DataExportPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text3DataExport = hasViews.internalFindViewById(R.id.textview_text3_data_export);
        View view_button_confirm = hasViews.internalFindViewById(R.id.button_confirm);
        // The click listener is attached only if the layout has button_confirm. A click calls
        // confirmDataExport.
        if (view_button_confirm!= null) {
            view_button_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DataExportFragment_.this.confirmDataExport();
                }

            }
            );
        }
        // onCreateSimpleView runs after the bindings above, so text3DataExport is already looked
        // up when the deadline request is issued.
        onCreateSimpleView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DataExportFragment> {


        @Override
        public DataExportFragment build() {
            // The builder instantiates this subclass so the injection and view wiring above apply
            // to the fragment it returns.
            DataExportFragment_ fragment_ = new DataExportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
