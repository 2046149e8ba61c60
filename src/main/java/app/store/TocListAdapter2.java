/*
 * Adapts an expandable table of contents whose nodes are identified by Long ids. Group rows are
 * inflated from a layout and titled from a map of node id to stored strings. The header shows the
 * part of the stored string after '#'. The base binding is applied only to nodes the data source
 * marks as expandable. Adapter item ids are the node ids.
 */
package app.store;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.reader.customviews.treeviews.ExpandableTocAdapter;
import com.galridex.reader.customviews.treeviews.TocDataSource;
import com.galridex.reader.customviews.treeviews.TocItemHolder;

import com.gdclive.courses.R;
import com.galridex.reader.activity.StoreBookTocDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class TocListAdapter2 extends ExpandableTocAdapter<Long>
{
   private StoreBookTocDetailActivity activity;
   private Map<Long, String> titles;

   public TocListAdapter2( StoreBookTocDetailActivity activity, TocDataSource<Long> dataSource, int maxLevels, HashMap<Long, String> titles )
   {
      super( activity, dataSource, maxLevels );
      this.titles = titles;
      this.activity = activity;
   }

   @Override
   public long getItemId( int position )
   {
      // Reports the node id at this position as the item id, so ids follow nodes rather than
      // positions.
      return getNodeId( position );
   }

   @Override
   public View createGroupView( TocItemHolder<Long> holder )
   {
      // Inflated with a null parent, so the layout root's own layout_ attributes are not applied.
      RelativeLayout groupView = (RelativeLayout) getActivity().getLayoutInflater().inflate( com.gdclive.courses.R.layout.toc_list_group, null );
      RelativeLayout headerView = bindHeaderView( groupView, holder );
      return headerView;
   }

   @Override
   public void bindView( View view, Object item )
   {
      Long id = (Long) item;

      if( getDataSource().getNodeInfo( id ).isExpandable() )
      {
         // Only expandable nodes get the base binding
         super.bindView( view, item );
      }
   }

   @Override
   public RelativeLayout bindHeaderView( View view, TocItemHolder<Long> holder )
   {
      RelativeLayout groupHeader = (RelativeLayout) view;
      TextView headerTitle = (TextView) groupHeader.findViewById( R.id.headerTitle );
      // The node id must be a key in titles, and its value must contain '#'. For "7#Introduction"
      // the header shows "Introduction". For "7#Part#Two" only "Part" shows, because later pieces
      // are dropped.
      long position = holder.getId();
      // Stored titles have the form "<prefix>#<title>"
      headerTitle.setText( titles.get( position ).split( "#" )[1] );
      headerTitle.setTextColor( activity.getResources().getColor( com.gdclive.courses.R.color.light_black ) );

      return groupHeader;
   }
}
