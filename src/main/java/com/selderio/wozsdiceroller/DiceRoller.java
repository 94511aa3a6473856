/*
 * An Android screen that rolls a chosen number of dice, each with a chosen number of sides, and
 * shows every die, the total and the total as a share of the maximum. The two SeekBars hold the
 * dice count and side count: the +/- buttons nudge them, and their change listeners copy each new
 * value into the matching label. The roll button checks the bars and only then calls rollEmUp,
 * which writes the report, scrolls it to the bottom and locks the button for three seconds.
 */
package com.selderio.wozsdiceroller;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class DiceRoller extends AppCompatActivity {
    TextView results, dNum, dSides;
    SeekBar seekDice, seekSides;
    Button rollDice, addDice, delDice, addSide, delSide;
    ScrollView scroller;

    private Handler mHandler = new Handler(); // handles delay of one button only



    /**
     * Set to 0 in onCreate; the increment in rollEmUp needs that to have run first.
     */
    Integer clicks; // counts clicks on roll button
    /**
     * These defaults are not pushed to the SeekBars, and both are overwritten from the bars on
     * every roll.
     */
    Integer dieNum=2, dieSides=6; // Default Dice 2d6

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_dice_roller);

        // SeekBars used to choose dice
        seekDice=(SeekBar)findViewById(R.id.seekBar1);
        seekSides=(SeekBar)findViewById(R.id.seekBar2);

        // Ids for additional fields
        results=(TextView)findViewById(R.id.resultsTxt);
        dNum=(TextView)findViewById(R.id.dNum);
        dSides=(TextView)findViewById(R.id.dSides);
        rollDice=(Button) findViewById(R.id.button);
        addDice=(Button) findViewById(R.id.addDice);
        delDice=(Button) findViewById(R.id.delDice);
        addSide=(Button) findViewById(R.id.addSide);
        delSide=(Button) findViewById(R.id.delSide);
        scroller=(ScrollView) findViewById(R.id.scroller);

        // Counts number of clicks on roll button and displays in results box
        clicks=0;

        // Setup and Launch button listener logic
        rollDice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dieNum=seekDice.getProgress();
                dieSides=seekSides.getProgress();

                // A bar set to 0 dice or fewer than 2 sides is bumped to the lowest valid value
                // and nothing is rolled, so the user must tap again.
                if (dieNum < 1) {
                    Toast.makeText(getApplicationContext(), "You need at least 1 die to roll!", Toast.LENGTH_LONG).show();
                    seekDice.setProgress(1);
                } else if (dieSides < 2) {
                    Toast.makeText(getApplicationContext(), "You need at least 2 sides on each die!", Toast.LENGTH_LONG).show();
                    seekSides.setProgress(2);
                } else {
                rollEmUp();
                }
            }
        });

        // +/- dice number controls
        addDice.setOnClickListener(new View.OnClickListener() {public
        void onClick(View v)
        {
            // setProgress keeps the value inside the bar's range, so repeated taps stop at 0 or
            // the maximum, and the change listener updates the label.
            seekDice.setProgress(seekDice.getProgress() + 1);}
        }
        );

        delDice.setOnClickListener(new View.OnClickListener() {public
        void onClick(View v)
        {
            seekDice.setProgress(seekDice.getProgress() - 1);}
        }
        );

        // TextView listener for number of dice seekbar
        seekDice.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for calls to setProgress as well as drags, which is how the +/-
                // buttons keep the label in step.
                dNum.setText(progress +"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // +/- dice sides controls
        addSide.setOnClickListener(new View.OnClickListener() {public
        void onClick(View v)
        {
            seekSides.setProgress(seekSides.getProgress() + 1);}
        }
        );

        delSide.setOnClickListener(new View.OnClickListener() {public
        void onClick(View v)
        {
            seekSides.setProgress(seekSides.getProgress() - 1);}
        }
        );

        // TextView listener for sides seekbar
        seekSides.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dSides.setText(progress +"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    public void rollEmUp() {
        // The button stays disabled until the delayed Runnable at the end of this method runs.
        rollDice.setEnabled(false);// disable button to prevent extra rolls
        dieNum=seekDice.getProgress(); // get SeekBar values
        dieSides=seekSides.getProgress();
        // For example, 2d6 gives a maximum of 2 * 6 = 12.
        int maxRoll= dieNum*dieSides; // calculate max roll

        clicks++;
        StringBuilder resultsText = new StringBuilder();
        int result=0; // stores dice result
        for (int i = 1; i<=dieNum;i++) {
            // nextInt(dieSides) returns 0 to dieSides-1, so adding 1 gives a face from 1 to
            // dieSides, such as 1 to 6 for a d6.
            int dResult = new Random().nextInt(dieSides) + 1;

            result=result + dResult;
            resultsText.append(i + "d: Rolled " + dResult + "\n");
        }
        // The cast comes before the division so it is not integer division; a 7 on 2d6 gives 7 /
        // 12 * 100 = 58.33, where int math would give 0.
        double pRoll= (double) result / maxRoll * 100;
        resultsText.append("\nDice Chosen: " + dieNum.toString() + "d" + dieSides.toString() + "\n");
        resultsText.append("Max Poss Roll: " + maxRoll + "\n");
        resultsText.append("You Rolled: " + result + "\n");
        resultsText.append("Roll Percentage: " + String.format("%.2f", pRoll) + "%" + "\n");
        resultsText.append("Total Rolls: " + clicks.toString() + "\n");

        results.setText(resultsText.toString());
        // The scroll is posted so it runs after the new text has been laid out; scrolling at once
        // would use the old content height.
        scroller.post(new Runnable() {
            public void run() {
                scroller.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // Setup and execute 3000ms delay before button can be reenabled below
        mHandler.postDelayed(new Runnable() { @Override
        public void run() {
            rollDice.setEnabled(true);
        }
        }, 3000); // 3000 ms delay
    }
}
