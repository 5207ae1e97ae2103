/*
 * Shows a swipeable, full-screen pager of the images passed under "zoomThis", opening on the
 * "position" extra (0 by default). Dot indicators appear only when there is more than one image,
 * and the close button finishes the activity.
 */
package tech.bravotec.vidya.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator3;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.ViewPagerAdapter;
import tech.bravotec.vidya.models.Image;

public class ZoomedImageActivity extends AppCompatActivity{

    ArrayList<Image> images = new ArrayList<>();

    ImageButton mZoomedImageButtonClose;

    private ViewPager2 viewPager;

    private CircleIndicator3 circleIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<Image>) getIntent().getSerializableExtra("zoomThis");
        int index = getIntent().getIntExtra("position",0);
        setContentView(R.layout.activity_zoomed_image);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(this, images));
        // Opening on a page other than the first scrolls the pager to the requested index with an
        // animation.
        viewPager.setCurrentItem(index, true);
        circleIndicator = findViewById(R.id.circle_indicator);
        // A single image gets no dots, since there is nothing to page between.
        if (images.size()>1){
            circleIndicator.setVisibility(View.VISIBLE);
            circleIndicator.setViewPager(viewPager);
        }

        mZoomedImageButtonClose = findViewById(R.id.zoomed_image_view_button);
        mZoomedImageButtonClose.setOnClickListener(v->{
            finish();
        });
    }
}
