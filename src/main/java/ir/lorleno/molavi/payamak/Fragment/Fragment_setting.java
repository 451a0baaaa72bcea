/*
 * Builds the settings screen as a list whose rows come from parallel arrays passed to
 * CustomAdapter: labels, subtitles, switch states, icons and a per-row type code. Only the
 * notification flag is read from preferences, and the app's version name, taken from the package
 * manager, fills the last subtitle.
 */
package ir.lorleno.molavi.payamak.Fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.ListViewSetting.CustomAdapter;
import ir.lorleno.molavi.payamak.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class Fragment_setting extends Fragment {

    private ArrayList<HashMap<String, Object>> Set;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);


        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package; flags 0 requests only the basic fields, which
            // include versionName.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "" + pInfo.versionName;



        // labels, titr and icons are indexed together, one entry per row, so all three must keep
        // the same length.
        String[] labels = {"رنگ تولبار", "فونت برنامه", "اطلاع رسانی دریافت پیام" ,"نسخه برنامه"};
        String[] titr = {"رنگ تولبار", "یکان", "نوتفیکیشن",version};

        int[] icons = {R.color.colorPrimary, R.drawable.ic_blind_person, R.drawable.ic_envelope,R.drawable.ic_envelope};
        Boolean[] boo = {false, false, false, false, false, false, true, false};
        // Index 2 is the notification row, so its switch shows the saved NOTIFUCATIN value.
        boo[2] = new Setting().Prefs_Boolean_Read(getActivity(), "NOTIFUCATIN");

        list = (ListView) view.findViewById(R.id.listview_setting_app);
        Set = new ArrayList<HashMap<String, Object>>();

        // The last array gives each of the four rows a type code that the adapter receives per
        // position.
        CustomAdapter customAdapter = new CustomAdapter(getActivity(), labels, titr,boo, icons, new int[]{2, 1, 3, 1});
        list.setAdapter(customAdapter);


        if (view == null) {
            Fragment myfragment = new Fragment_setting();
            android.app.FragmentManager fm = getFragmentManager();
            android.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment2, myfragment);
            fragmentTransaction.commit();
        }

        return view;
    }


    private void listview(String[] labels) {

        for (int i = 0; i < labels.length; i++) {

            HashMap<String, Object> map;
            map = new HashMap<String, Object>();
            map.put("test", labels[i]);
            map.put("img", "");
            map.put("text", "iran");
            map.put("switch", "");

            String[] from = {"test", "text", "img", "switch"};

            Set.add(map);

            SimpleAdapter adapter = new SimpleAdapter(getActivity(), Set, R.layout.list_setting, from, new int[]{R.id.label, R.id.tite, R.id.img, R.id.switch1});
            list.setAdapter(adapter);

        }
    }


}
