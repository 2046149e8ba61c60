/*
 * Supplies the pages and tab titles for a pager whose contents depend on a section type. The title
 * list is built once in the constructor from the section type and the user's session features.
 * getItem maps a position to a fresh fragment and fills its argument bundle. Every page gets the
 * current search query in that bundle. updateSearch changes the query and assessment id. Because
 * getItemPosition reports every page as gone, the pager rebuilds each page so the new values
 * arrive as fresh arguments.
 */
package app.store;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.common.UserSession;
import app.home.HomeTab;
import app.library.AffiliateListFragment;
import app.library.AssessmentFragment;
import app.library.DiscussionFragment;
import app.library.StoreItemsFragment;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.util.ArrayList;

public class StorePagerAdapter2 extends androidx.fragment.app.FragmentStatePagerAdapter
{
   private final Activity activity;
   /**
    * Compared case-insensitively with HomeTab names. It chooses both the tab titles and the kind
    * of fragment created.
    */
   private final String sectionType;
   private final ApplicationLevel appLevel;

   private Bundle extras;
   /**
    * Fixed after construction. getCount and getPageTitle read it, and store pages recover their
    * item type by matching against these strings.
    */
   private ArrayList<String> titles;
   private String searchQuery, assessmentId;

   public StorePagerAdapter2( FragmentManager fm, Activity activity, String searchQuery, String sectionType )
   {
      super( fm );
      this.activity = activity;
      this.searchQuery = searchQuery;
      this.sectionType = sectionType;

      this.appLevel = ApplicationLevel.getInstance();

      buildTabs();
   }

   private void buildTabs()
   {
      UserSession userSession = UserSession.from( activity );
      titles = new ArrayList<>();
      // Community, affiliate and bookmarks sections each get exactly one tab. Any other section
      // value builds store tabs.
      if( sectionType.equalsIgnoreCase( HomeTab.COMMUNITY.name() ) )
         titles.add( appLevel.getLocalizedString( R.string.publicforum, "publicforum" ) );
      else if( sectionType.equalsIgnoreCase( HomeTab.AFFILIATE.name() ) )
         titles.add( appLevel.getLocalizedString( R.string.affiliatelinks, "affiliatelinks" ) );
      else if( sectionType.equalsIgnoreCase( HomeTab.BOOKMARKS.name() ) )
         titles.add( appLevel.getLocalizedString( R.string.bookmarks, "bookmarks" ) );
      else
      {
         // Course-only users get a single courses tab. Other users get one tab per enabled
         // feature, in the order ebooks, assessments, videos, packages. With no features enabled
         // there are zero tabs.
         if( userSession.isCourseOnly() )
            titles.add( appLevel.getLocalizedString( R.string.courses, "courses" ) );
         else
         {
            if( userSession.hasFeature( "storeEbooks" ) )
               titles.add( appLevel.getLocalizedString( R.string.ebooks, "ebooks" ) );
            if( userSession.hasFeature( "storeAssessments" ) )
               titles.add( appLevel.getLocalizedString( R.string.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB" ) );
            if( userSession.hasFeature( "storeVideos" ) )
               titles.add( appLevel.getLocalizedString( R.string.videos, "videos" ) );
            if( userSession.hasFeature( "storePackages" ) )
               titles.add( appLevel.getLocalizedString( R.string.packages, "packages" ) );
         }
      }
   }

   public void setAssessmentId( String _assessmentid )
   {
      assessmentId = _assessmentid;
   }

   public void setExtras( Bundle _e )
   {
      extras = _e;
   }

   /**
    * Combined with POSITION_NONE from getItemPosition, this makes the pager rebuild its pages, so
    * getItem runs again with the new query and id.
    */
   public void updateSearch( String query, String assessment_id )
   {
      searchQuery = query;
      assessmentId = assessment_id;
      notifyDataSetChanged();
   }

   @Override
   public int getCount()
   {
      return titles.size();
   }

   @Override
   public int getItemPosition( Object object )
   {
      // Every existing page counts as removed, so a data change recreates all pages instead of
      // reusing them.
      return POSITION_NONE;
   }

   @Override
   public Fragment getItem( int i )
   {
      Fragment fragment;
      Bundle args = new Bundle();
      if( sectionType.equalsIgnoreCase( HomeTab.COMMUNITY.name() ) )
      {
         fragment = new DiscussionFragment();
         // The bundle from setExtras replaces the fresh one. The search keys written below
         // therefore go into that same bundle object.
         args = extras;
      }
      else if( sectionType.equalsIgnoreCase( HomeTab.AFFILIATE.name() ) )
      {
         fragment = new AffiliateListFragment();
         args.putBoolean( "IS_LINK", true );
         fragment.setArguments( args );
      }
      else if( sectionType.equalsIgnoreCase( HomeTab.BOOKMARKS.name() ) )
      {
         fragment = new AssessmentFragment();
         args.putString( "ASSESSMENT_id", assessmentId );
         fragment.setArguments( args );
      }
      else
      {
         fragment = new StoreItemsFragment();
         // The item type comes from comparing the tab's text with the localized labels. For
         // example, a title equal to the localized ebooks label gives ITEM_TYPE "eBooks". A title
         // matching no label sets no ITEM_TYPE.
         if( titles.get( i ).equals( appLevel.getLocalizedString( R.string.courses, "courses" ) ) )
            args.putString( "ITEM_TYPE", "courses" );
         else if( titles.get( i ).equals( appLevel.getLocalizedString( R.string.ebooks, "ebooks" ) ) )
            args.putString( "ITEM_TYPE", "eBooks" );
         else if( titles.get( i ).equals( appLevel.getLocalizedString( R.string.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB" ) ) )
            args.putString( "ITEM_TYPE", "assessments" );
         else if( titles.get( i ).equals( appLevel.getLocalizedString( R.string.videos, "videos" ) ) )
            args.putString( "ITEM_TYPE", "videos" );
         else if( titles.get( i ).equals( appLevel.getLocalizedString( R.string.packages, "packages" ) ) )
            args.putString( "ITEM_TYPE", "packages" );
      }
      // Applied to every section, so each page is flagged as a search and receives the query
      // current when it is created.
      args.putBoolean( "IS_SEARCH", true );
      args.putString( "SEARCH_QUERY", searchQuery );
      fragment.setArguments( args );

      return fragment;
   }

   @Override
   public CharSequence getPageTitle( int position )
   {
      return titles.get( position );
   }
}
