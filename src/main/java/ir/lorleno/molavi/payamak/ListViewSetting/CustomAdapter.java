/*
 * Feeds a settings list in which each row shows a label plus one of a title, an image or a switch,
 * chosen per position from parallel arrays. getView builds each row from those arrays. A toggled
 * switch writes the NOTIFUCATIN preference, which the notification service checks before each
 * poll.
 */
package ir.lorleno.molavi.payamak.ListViewSetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.R;

public class CustomAdapter extends BaseAdapter {
    private Context mContext;
    private String[] titles;
    private String[] labels;
    private Boolean[] checks;
    private int[] viewTypes;
    private int[] imageIds;
    /**
     * Row views from the latest getView call; each call overwrites them, so they hold only the
     * most recently built row.
     */
    TextView title,label;
    Switch switche;
    ImageView img;

    /**
     * Labels come before titles in the parameter list. Every array is indexed by row position and
     * the row count comes from titles, so each array must be at least as long as titles.
     */
    public CustomAdapter(Context context, String[] label, String[] titles, Boolean[] checks, int[] imageId, int[] viewTypes) {
        mContext = context;
        this.titles = titles;
        this.labels = label;
        this.checks = checks;
        this.viewTypes = viewTypes;
        this.imageIds = imageId;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void onChecked(int which){
    }

    /**
     * A fresh row is inflated on each call and convertView is never reused, which is why the
     * view-holder lint warning is suppressed.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_setting, parent, false);
        label = (TextView) rowView.findViewById(R.id.label);
        img = (ImageView) rowView.findViewById(R.id.img);
        title = (TextView) rowView.findViewById(R.id.tite);
        switche = (Switch) rowView.findViewById(R.id.switch1);
        // The label stays visible in every row; the other three start hidden and at most one is
        // shown below, so a viewTypes value other than 1, 2 or 3 leaves only the label.
        img.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        switche.setVisibility(View.GONE);

        // 1 = title, 2 = image, 3 = switch
        if(viewTypes[position] == 1){
            title.setVisibility(View.VISIBLE);
        }
        else if(viewTypes[position] == 2){
            img.setVisibility(View.VISIBLE);
        }
        else if(viewTypes[position] == 3){
            switche.setVisibility(View.VISIBLE);
        }
        title.setText(titles[position]);
        label.setText(labels[position]);
        // The checked state is set before the listener is attached, so filling the row does not
        // write the preference.
        switche.setChecked(checks[position]);
        img.setImageResource(imageIds[position]);

        switche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if ( isChecked ) {
                        Log.i( "This is"," checked: "+position );
                    } else {
                        Log.i( "This is"," not checked: "+position );
                    }
                    if(position == 2){
                        new Setting().Prefs_Boolean_Write(mContext,"NOTIFUCATIN",isChecked);
                    }
                    else{
                        new Setting().Prefs_Boolean_Write(mContext,"NOTIFUCATIN",isChecked);
                    }

                }
            });
        return rowView;
    }

}
