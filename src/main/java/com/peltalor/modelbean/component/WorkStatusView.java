/*
 * Horizontal step bar that lays steps out one third of the screen width apart, each with an icon,
 * title and subtitle, joined by a done line up to the current step and a to-do line beyond it. The
 * first setSteps call builds the views; later calls only move the lines and swap icons. Scrolling
 * to the current step waits for the first layout, tracked by initialized, and afterwards happens
 * directly in setSteps.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Custom Widget
 * 状态步骤条控件
 *
 */
public class WorkStatusView extends HorizontalScrollView {
    public WorkStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public WorkStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Sizes in pixels, set on the first setSteps call and reused by later calls and by onLayout.
     */
    int stepWidth = 0;
    int iconSize = 0;
    int lineHeight = 0;
    /**
     * Step to scroll to when the first layout happens.
     */
    int currentIndex = 0;
    RelativeLayout container;
    Resources resources;
    /**
     * Step views in order; later setSteps calls update their icons by index.
     */
    LinearLayout[] steps;
    View doneLine;
    View todoLine;
    /**
     * False until the first layout; before it the scroll view has no content width, so scrollTo
     * would be clamped to 0.
     */
    boolean initialized = false;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!initialized) {
            if (currentIndex > 0) {
                // Scrolling by currentIndex step widths puts the current step in the middle third
                // when the view is screenWidth wide, because the container's left padding is one
                // step width.
                this.scrollTo(currentIndex*stepWidth, 0);
            }
            initialized = true;
        }
    }
    public void setSteps(ArrayList<HashMap<String, String>> stepList, int currentStep, int screenWidth) {
        this.currentIndex = currentStep;
        int stepSize = stepList.size();
        HashMap<String, String> item;
        // Only the first call builds views; a later call reuses them and expects the same number
        // of steps, since steps was sized here.
        if (container == null) {
            this.setHorizontalScrollBarEnabled(false);
            resources = this.getContext().getResources();
            iconSize = resources.getDimensionPixelOffset(R.dimen.more_lager_space);
            // E.g. screenWidth 1080 gives stepWidth 360; the padding of one step on each side lets
            // the first and last steps sit in the middle.
            stepWidth = (int)(screenWidth/3f);
            // With iconSize 50, lineHeight is 10 and the top margin of 2 × lineHeight places the
            // line from 20 to 30, centred on the icon.
            lineHeight = iconSize/5;
            steps = new LinearLayout[stepSize];
            container = new RelativeLayout(getContext());
            container.setPadding(stepWidth, iconSize/3, stepWidth, iconSize/3);
            // Lines are added before the steps so the step views draw over them.
            if (currentStep == 0) {
                todoLine = new View(getContext());
                todoLine.setBackgroundColor(Color.parseColor("#e2e2e2"));
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams((stepSize-1)*stepWidth, lineHeight);
                lineParams.topMargin = lineHeight;
                lineParams.topMargin += lineHeight;
                // Half a step in: the line starts at the centre of the first step.
                lineParams.leftMargin = (int) (stepWidth * 0.5);
                todoLine.setLayoutParams(lineParams);
                container.addView(todoLine);
            } else if (currentStep == stepSize-1) {
                doneLine = new View(getContext());
                doneLine.setBackgroundColor(Color.parseColor("#47c0ff"));
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams((stepSize-1)*stepWidth, lineHeight);
                lineParams.topMargin = lineHeight;
                lineParams.topMargin += lineHeight;
                lineParams.leftMargin = (int) (stepWidth * 0.5);
                doneLine.setLayoutParams(lineParams);
                container.addView(doneLine);
            } else {
                doneLine = new View(getContext());
                doneLine.setBackgroundColor(Color.parseColor("#47c0ff"));
                RelativeLayout.LayoutParams lineParams1 = new RelativeLayout.LayoutParams(currentStep * stepWidth, lineHeight);
                lineParams1.topMargin = lineHeight;
                lineParams1.topMargin += lineHeight;
                lineParams1.leftMargin = (int) (stepWidth * 0.5);
                doneLine.setLayoutParams(lineParams1);
                container.addView(doneLine);
                todoLine = new View(getContext());
                todoLine.setBackgroundColor(Color.parseColor("#e2e2e2"));
                RelativeLayout.LayoutParams lineParams2 = new RelativeLayout.LayoutParams((stepSize-1-currentStep)*stepWidth, lineHeight);
                lineParams2.topMargin = lineHeight;
                lineParams2.topMargin += lineHeight;
                lineParams2.leftMargin = (int) ((currentStep+0.5f)*stepWidth);
                todoLine.setLayoutParams(lineParams2);
                container.addView(todoLine);
            }
            for (int i=0; i<stepSize; i++) {
                item = stepList.get(i);
                LinearLayout step = createStepView(i, currentStep, item);
                container.addView(step);
                steps[i] = step;
            }
            this.addView(container);
        } else {
            // At currentStep 0 the lines are left as they are; only icons are updated below.
            if (currentStep > 0) {
                if (currentStep == stepSize-1) {
                    //移除未完成线段
                    if (todoLine != null) {
                        container.removeView(todoLine);
                        todoLine = null;
                    }
                } else {
                    //更新未完成线段
                    RelativeLayout.LayoutParams todoLineParams = ((RelativeLayout.LayoutParams)todoLine.getLayoutParams());
                    todoLineParams.width = (stepSize - 1 - currentStep) * stepWidth;
                    todoLineParams.leftMargin = (int) ((currentStep + 0.5f) * stepWidth);
                }
                if (doneLine == null) {
                    doneLine = new View(getContext());
                    RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(currentStep * stepWidth, lineHeight);
                    lineParams.topMargin = lineHeight;
                    lineParams.topMargin += lineHeight;
                    lineParams.leftMargin = (int) (stepWidth * 0.5);
                    doneLine.setLayoutParams(lineParams);
                    doneLine.setBackgroundColor(Color.parseColor("#47c0ff"));
                    // Index 0 keeps the new line beneath the step views.
                    container.addView(doneLine, 0);
                } else {
                    //更新已完成线段
                    RelativeLayout.LayoutParams doneLineParams = ((RelativeLayout.LayoutParams) doneLine.getLayoutParams());
                    doneLineParams.width = currentStep * stepWidth;
                    doneLine.setLayoutParams(doneLineParams);
                }
            }
            for (int i=0; i<stepSize; i++) {
                //更新步骤图标
                ImageView icon = (ImageView) steps[i].getChildAt(0);
                if (i > currentStep) {
                    icon.setImageResource(R.drawable.work_status_undo);
                } else {
                    icon.setImageResource(R.drawable.work_status_do);
                }
            }
        }
        if (initialized) {
            // After the first layout the scroll can happen right away.
            this.scrollTo(currentStep*stepWidth, 0);
        }
    }
    /**
     * Builds one step column of stepWidth at index × stepWidth inside the padded container: an
     * iconSize square icon, a 15sp title and a 12sp subtitle taken from the "title" and "subTitle"
     * keys. Steps up to and including currentStep get the done icon, later ones the undo icon.
     */
    private LinearLayout createStepView(int index, int currentStep, HashMap<String, String> item) {
        LinearLayout stepLayout;

        stepLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams stepLayoutParams = new RelativeLayout.LayoutParams(stepWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        stepLayoutParams.leftMargin = index * stepWidth;
        stepLayout.setLayoutParams(stepLayoutParams);
        stepLayout.setOrientation(LinearLayout.VERTICAL);
        stepLayout.setGravity(Gravity.CENTER);
        ImageView stepIcon = new ImageView(getContext());
        stepIcon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        stepLayout.addView(stepIcon);
        TextView stepTitle = new TextView(getContext());
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = iconSize/5;
        stepTitle.setLayoutParams(titleLayoutParams);
        stepTitle.setTextSize(15f);
        stepTitle.setTextColor(resources.getColor(R.color.detail_title));
        stepLayout.addView(stepTitle);
        TextView stepSubtitle = new TextView(getContext());
        stepSubtitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stepSubtitle.setTextSize(12f);
        stepSubtitle.setTextColor(resources.getColor(R.color.detail_gray_text));
        stepLayout.addView(stepSubtitle);
        if (index > currentStep) {
            stepIcon.setImageResource(R.drawable.work_status_undo);
        } else {
            stepIcon.setImageResource(R.drawable.work_status_do);
        }
        stepTitle.setText(item.get("title"));
        stepSubtitle.setText(item.get("subTitle"));
        return stepLayout;
    }
}
