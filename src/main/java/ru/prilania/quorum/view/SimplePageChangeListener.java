package ru.prilania.quorum.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Class optimised for situation where only one method of OnPageChangeListener is mandatory,
 * and other methods have no strict code implemented therein
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener
    {

    /**
     * Empty defaults, so subclasses override only the callbacks they use.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

    @Override
    public void onPageSelected(int position)
        {

        }

    @Override
    public void onPageScrollStateChanged(int state)
        {

        }
    }
