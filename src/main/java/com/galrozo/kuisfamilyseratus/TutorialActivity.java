/*
 * Shows six tutorial images one at a time. "Next" moves forward and, from the last image, opens
 * the main menu and finishes. Back moves one image backward.
 */
package com.galrozo.kuisfamilyseratus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class TutorialActivity extends FullScreenActivity{
    private int[] tutorialImages = new int[]{R.drawable.tut01, R.drawable.tut02, R.drawable.tut03, R.drawable.tut04, R.drawable.tut05, R.drawable.tut06};
    private int currentPage = 0;
    private ImageView imageView;


    public void clickNext(View w){
        // The last index is 5. Clicking there leaves the tutorial rather than moving past the end
        // of the array.
        if(currentPage == (tutorialImages.length-1))
        {
            startActivity(new Intent(this,MainMenu.class));
            finish();
        }
        else {
            currentPage++;
            imageView.setImageResource(tutorialImages[currentPage]);
        }
    }

    @Override
    public void onBackPressed() {
        // On the first image back does nothing, so the tutorial cannot be left with the back key.
        if(currentPage>0){
            currentPage--;
            imageView.setImageResource(tutorialImages[currentPage]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        imageView = (ImageView) findViewById(R.id.imageTut);
        imageView.setImageResource(tutorialImages[currentPage]);
    }
}
