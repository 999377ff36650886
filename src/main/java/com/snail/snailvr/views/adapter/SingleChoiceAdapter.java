/*
 * Shows an array of option strings as a radio-style list in which one index is selected. Tapping a
 * row's title or subtitle makes that row the selection and redraws the list. The tapped view,
 * tagged with the new index, is then passed to the caller's click listener.
 */
package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.widget.RadioButton;

public class SingleChoiceAdapter extends BaseAdapter {
    private Context context;
    private String[] options;
    /**
     * Position of the checked row. A value outside 0 to count minus 1 leaves every row unchecked.
     */
    private int selectedIndex;
    private LayoutInflater inflater;

    private View.OnClickListener listener;

    public SingleChoiceAdapter(Context context, View.OnClickListener onClickListener, String[] options, int selectedIndex) {
        this.context = context;
        this.options = options;
        this.selectedIndex = selectedIndex;
        this.listener = onClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return options.length;
    }

    public String getOption(int position) {
        return options[position];
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.single_choice_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The radio state and title color are set in both branches, so a recycled row does not
        // keep the previous selection's look. Example: with selectedIndex 2, row 2 is enabled,
        // checked and colored positive_normal_color, while rows 0 and 1 are unchecked and
        // disabled.
        if (selectedIndex == position) {
            holder.mRadioButton.setEnabled(true);
            holder.mRadioButton.setChecked(true);
            holder.mTitle.setTextColor(context.getResources().getColor(R.color.positive_normal_color));
        } else {
            holder.mRadioButton.setChecked(false);
            holder.mRadioButton.setEnabled(false);
            holder.mTitle.setTextColor(context.getResources().getColor(R.color.toolbar_title_color));
        }
        // Only the title and subtitle react to taps, because the holder makes the radio button
        // unclickable.
        holder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(v, position);
            }
        });
        holder.mSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(v, position);
            }
        });

        String title = getOption(position);
        if (title != null) {
            holder.mTitle.setText(title);
        }

        return convertView;
    }

    /**
     * Stores the new index before notifyDataSetChanged, so the redraw checks the tapped row. It
     * then tags the view with the index as an Integer, which the listener can read with getTag.
     */
    private void onOptionSelected(View view, int position) {
        selectedIndex = position;
        notifyDataSetChanged();
        view.setTag(selectedIndex);
        listener.onClick(view);
    }

    class ViewHolder {
        @Bind(R.id.single_choice_title) TextView mTitle;
        @Bind(R.id.single_choice_subtitle) TextView mSubTitle;
        @Bind(R.id.radio_button) RadioButton mRadioButton;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            // Selection changes come only through the title and subtitle listeners set in getView.
            mRadioButton.setClickable(false);
        }
    }
}
