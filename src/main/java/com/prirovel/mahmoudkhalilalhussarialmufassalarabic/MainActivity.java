/*
 * Shows twenty entries numbered 10 to 29 in a RecyclerView. On a tap, it opens ShowMoreActivity
 * with that row's image, number, name and HTML asset URL. The tap also sends the R.raw field name
 * found at the same index. The row list and the track-name list are built separately in onCreate
 * and are linked only by that shared index.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements RecycleViewOnItemClick {

    /**
     * Static flag set to true on every row tap. Nothing in this class sets it back to false.
     */
    public static Boolean restartOnPlay = false;

    /**
     * Names of every public field of R.raw, read by reflection in onCreate. onItemClick picks one
     * by the tapped row's position.
     */
    public ArrayList<String> trackNames;

    /**
     * Row data handed to the adapter, filled in onCreate in display order, from 10 to 29.
     */
    private final List<SwrahItems> swrahItems = new ArrayList<>();

    private String s10, s11, s12, s13, s14, s15, s16, s17, s18, s19, s20, s21, s22, s23, s24, s25, s26, s27, s28, s29;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            RecyclerView recyclerView = findViewById(R.id.main_rv);
            // Declares that adapter content changes don't resize the RecyclerView itself, so
            // RecyclerView can skip relayout of the view for them.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            SwrahAdapter adapter = new SwrahAdapter(swrahItems, this);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            s10 = "file:///android_asset/10.html";
            s11 = "file:///android_asset/11.html";
            s12 = "file:///android_asset/12.html";
            s13 = "file:///android_asset/13.html";
            s14 = "file:///android_asset/14.html";
            s15 = "file:///android_asset/15.html";
            s16 = "file:///android_asset/16.html";
            s17 = "file:///android_asset/17.html";
            s18 = "file:///android_asset/18.html";
            s19 = "file:///android_asset/19.html";
            s20 = "file:///android_asset/20.html";

            s21 = "file:///android_asset/21.html";
            s22 = "file:///android_asset/22.html";
            s23 = "file:///android_asset/23.html";
            s24 = "file:///android_asset/24.html";
            s25 = "file:///android_asset/25.html";
            s26 = "file:///android_asset/26.html";
            s27 = "file:///android_asset/27.html";
            s28 = "file:///android_asset/28.html";
            s29 = "file:///android_asset/29.html";
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Constructor arguments are image, number text, name and page URL, which onItemClick
            // reads back through getmImageResource, getmText1, getmText2 and getPageUrl.
            swrahItems.add(new SwrahItems(R.drawable.s10, "10", "Yunus", s10));
            swrahItems.add(new SwrahItems(R.drawable.s11, "11", "Hud", s11));
            swrahItems.add(new SwrahItems(R.drawable.s12, "12", "Yusuf", s12));
            swrahItems.add(new SwrahItems(R.drawable.s13, "13", "Ar-Rad", s13));
            swrahItems.add(new SwrahItems(R.drawable.s14, "14", "Ibrahim", s14));
            swrahItems.add(new SwrahItems(R.drawable.s15, "15", "Al-Hijr", s15));
            swrahItems.add(new SwrahItems(R.drawable.s16, "16", "An-Nahl", s16));
            swrahItems.add(new SwrahItems(R.drawable.s17, "17", "Al-Isra", s17));
            swrahItems.add(new SwrahItems(R.drawable.s18, "18", "Al-Kahf", s18));
            swrahItems.add(new SwrahItems(R.drawable.s19, "19", "Maryam", s19));
            swrahItems.add(new SwrahItems(R.drawable.s20, "20", "Ta Ha", s20));

            swrahItems.add(new SwrahItems(R.drawable.s21, "21", "Al-Anbiya", s21));
            swrahItems.add(new SwrahItems(R.drawable.s22, "22", "Al-Hajj", s22));
            swrahItems.add(new SwrahItems(R.drawable.s23, "23", "Al-Muminun", s23));
            swrahItems.add(new SwrahItems(R.drawable.s24, "24", "An-Nur", s24));
            swrahItems.add(new SwrahItems(R.drawable.s25, "25", "Al-Furqan", s25));
            swrahItems.add(new SwrahItems(R.drawable.s26, "26", "Ash-Shuara", s26));
            swrahItems.add(new SwrahItems(R.drawable.s27, "27", "An-Naml", s27));
            swrahItems.add(new SwrahItems(R.drawable.s28, "28", "Al-Qasas", s28));
            swrahItems.add(new SwrahItems(R.drawable.s29, "29", "Al-Ankabut", s29));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            trackNames = new ArrayList<>();
            // Collects whatever public fields R.raw declares; any entry that is not a field of
            // R.raw never appears.
            Field[] fields = R.raw.class.getFields();
            for (Field f : fields) {
                trackNames.add(f.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        try {
            // Set on every tap, before the intent is built and the screen opens.
            restartOnPlay = true;
            // Extras id_one to id_three carry the image, number and name. CLICKED_POSITION carries
            // the track name, and html carries the page URL.
            Intent intent = new Intent(this, ShowMoreActivity.class);
            // position indexes both swrahItems and trackNames. If either list is shorter,
            // get throws, the catch swallows it and nothing opens.
            intent.putExtra("id_one", swrahItems.get(position).getmImageResource());
            intent.putExtra("id_two", swrahItems.get(position).getmText1());
            intent.putExtra("id_three", swrahItems.get(position).getmText2());
            intent.putExtra("CLICKED_POSITION", trackNames.get(position));
            intent.putExtra("html", swrahItems.get(position).getPageUrl());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
