/*
 * Binds the home activity layout, whose root is a DrawerLayout, to eleven required descendants.
 * These are a bottom navigation, a checkout button, three FrameLayouts, two cover images, a
 * navigation drawer view, a cart footer and its price and title texts. inflate builds the layout
 * and gives its root to bind, which searches the ids one after another and stops at the first
 * absent one with a NullPointerException carrying that id's resource name. The constructor runs
 * only when all eleven views are found, and getRoot returns the same DrawerLayout as the public
 * drawerLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gdclive.courses.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;

import androidx.viewbinding.ViewBindings;

/**
 * Every view field is final and set once in the private constructor. A binding therefore keeps the
 * views found at bind time, and views replaced later under the same ids are not reflected.
 */
public final class HomeActivityBinding {

    private final DrawerLayout rootView;
    public final BottomNavigationView bottomNavigation;
    public final MaterialButton checkoutButton;
    public final DrawerLayout drawerLayout;
    public final FrameLayout frameContainer;
    public final FrameLayout frameDrawer;
    public final FrameLayout frameImages;
    public final AppCompatImageView coverOne;
    public final AppCompatImageView coverTwo;
    public final NavigationView navView;
    public final RelativeLayout cartFooter;
    public final AppCompatTextView cartPriceText;
    public final AppCompatTextView cartTitleText;

    private HomeActivityBinding(DrawerLayout rootView, BottomNavigationView bottomNavigation, MaterialButton checkoutButton, DrawerLayout drawerLayout, FrameLayout frameContainer, FrameLayout frameDrawer, FrameLayout frameImages, AppCompatImageView coverOne, AppCompatImageView coverTwo, NavigationView navView, RelativeLayout cartFooter, AppCompatTextView cartPriceText, AppCompatTextView cartTitleText) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.checkoutButton = checkoutButton;
        this.drawerLayout = drawerLayout;
        this.frameContainer = frameContainer;
        this.frameDrawer = frameDrawer;
        this.frameImages = frameImages;
        this.coverOne = coverOne;
        this.coverTwo = coverTwo;
        this.navView = navView;
        this.cartFooter = cartFooter;
        this.cartPriceText = cartPriceText;
        this.cartTitleText = cartTitleText;
    }

    /**
     * Walks the ids in a fixed order: bottom_navigation, btn_checkout, frame_container,
     * frame_drawer, frame_images, iv_cover_1, iv_cover_2, nav_view, rl_cart_footer,
     * txt_cart_price, txt_cart_title. missingId is reassigned before each search. If everything up
     * to nav_view is found but rl_cart_footer is not, the error names rl_cart_footer and the last
     * two ids are never searched.
     */
    public static HomeActivityBinding bind(View view) {
        int missingId = R.id.bottom_navigation;
        BottomNavigationView bottomNavigation = (BottomNavigationView)ViewBindings.findChildViewById(view, R.id.bottom_navigation);
        if(bottomNavigation != null) {
            missingId = R.id.btn_checkout;
            MaterialButton checkoutButton = (MaterialButton)ViewBindings.findChildViewById(view, R.id.btn_checkout);
            if(checkoutButton != null) {
                // The root cast sits after the first two lookups. A view that is not a
                // DrawerLayout throws ClassCastException only when both of those succeeded; a
                // missing bottom_navigation still surfaces as the NullPointerException.
                DrawerLayout drawerLayout = (DrawerLayout)view;
                missingId = R.id.frame_container;
                FrameLayout frameContainer = (FrameLayout)ViewBindings.findChildViewById(view, R.id.frame_container);
                if(frameContainer != null) {
                    missingId = R.id.frame_drawer;
                    FrameLayout frameDrawer = (FrameLayout)ViewBindings.findChildViewById(view, R.id.frame_drawer);
                    if(frameDrawer != null) {
                        missingId = R.id.frame_images;
                        FrameLayout frameImages = (FrameLayout)ViewBindings.findChildViewById(view, R.id.frame_images);
                        if(frameImages != null) {
                            missingId = R.id.iv_cover_1;
                            AppCompatImageView coverOne = (AppCompatImageView)ViewBindings.findChildViewById(view, R.id.iv_cover_1);
                            if(coverOne != null) {
                                missingId = R.id.iv_cover_2;
                                AppCompatImageView coverTwo = (AppCompatImageView)ViewBindings.findChildViewById(view, R.id.iv_cover_2);
                                if(coverTwo != null) {
                                    missingId = R.id.nav_view;
                                    NavigationView navView = (NavigationView)ViewBindings.findChildViewById(view, R.id.nav_view);
                                    if(navView != null) {
                                        missingId = R.id.rl_cart_footer;
                                        RelativeLayout cartFooter = (RelativeLayout)ViewBindings.findChildViewById(view, R.id.rl_cart_footer);
                                        if(cartFooter != null) {
                                            missingId = R.id.txt_cart_price;
                                            AppCompatTextView cartPriceText = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.txt_cart_price);
                                            if(cartPriceText != null) {
                                                missingId = R.id.txt_cart_title;
                                                AppCompatTextView cartTitleText = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.txt_cart_title);
                                                if(cartTitleText != null) {
                                                    return new HomeActivityBinding(drawerLayout, bottomNavigation, checkoutButton, drawerLayout, frameContainer, frameDrawer, frameImages, coverOne, coverTwo, navView, cartFooter, cartPriceText, cartTitleText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Converts the integer id into its full resource name for the message. This point is
        // reached on any failed lookup, because every success path returns earlier.
        String name = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static HomeActivityBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, for callers that place the returned root
        // themselves.
        return HomeActivityBinding.inflate(inflater, null, false);
    }

    public static HomeActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root rather than parent.
        // When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return HomeActivityBinding.bind(root);
    }

    public DrawerLayout getRoot() {
        return this.rootView;
    }
}
