/*
 * Shows a list of assignment history entries as rows with message, date, a coloured status tag, an
 * attached file label and a notes button. Tapping a file label passes that entry's path and name
 * to the listener given to the constructor. Tapping the notes button opens a dialog with the
 * entry's notes. The row holder is an inner class, so it reads the adapter's list, context and
 * localization instance directly.
 */
package app.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AssignmentHistoryEntity;

import java.util.ArrayList;

public class AssignmentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
   private Context context;
   private ApplicationLevel appLevel;
   /**
    * Held by reference, so the row count and each row's data are read from this list at the time
    * of each call.
    */
   private ArrayList<AssignmentHistoryEntity> assignments;
   /**
    * Receives the file path and file name when a row's file label is tapped.
    */
   private FileClickListener listener;

   public AssignmentHistoryAdapter( Context context, ArrayList<AssignmentHistoryEntity> assignments, FileClickListener listener )
   {
      this.assignments = assignments;
      this.context = context;
      this.listener = listener;

      appLevel = ApplicationLevel.getInstance();
   }

   public interface FileClickListener
   {
      void onFileSelected( String path, String fileName );
   }

   @Override
   public int getItemCount()
   {
      return assignments.size();
   }

   @Override
   public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position )
   {
      // The cast holds because onCreateViewHolder only ever returns AssignmentViewHolder.
      AssignmentViewHolder viewHolder = (AssignmentViewHolder) holder;
      viewHolder.bind( position );
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
   {
      // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
      // still passed so the row's layout parameters are resolved.
      View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.assignment_history_item, parent, false );
      return new AssignmentViewHolder( v );
   }

   /**
    * Not static, so each holder can use the enclosing adapter's assignments, context and appLevel.
    */
   private class AssignmentViewHolder extends RecyclerView.ViewHolder
   {

      private TextView messageView, dateView, statusView, fileView;
      private Button notesButton;

      public AssignmentViewHolder( @NonNull View itemView )
      {
         super( itemView );

         messageView = itemView.findViewById( R.id.message_text_view );
         dateView = itemView.findViewById( R.id.date_text_view );
         statusView = itemView.findViewById( R.id.status_tag_text );
         fileView = itemView.findViewById( R.id.file_text_view );
         notesButton = itemView.findViewById( R.id.view_notes_button );


      }

      /**
       * Holders are recycled, so every view state (text, visibility, background, click listener)
       * is set on each call. Otherwise a row would keep values from the entry it showed before.
       */
      public void bind( int position )
      {
         AssignmentHistoryEntity data = assignments.get( position );

         messageView.setText( data.getMessage() );
         dateView.setText( data.getDate() );

         String status = data.getStatus();

         statusView.setText( data.getStatus() );
         notesButton.setText( appLevel.getLocalizedString( R.string.view_notes, "view_notes" ) );

         // Notes must be non-null. An empty string hides the button, so rows without notes show no
         // button.
         if( data.getNotes().isEmpty() )
            notesButton.setVisibility( View.GONE );
         else
            notesButton.setVisibility( View.VISIBLE );
         // Status is matched ignoring case. "rejected" gets a red tag, "reviewed" light green, and
         // "under review" yellow. Any other value hides the tag. Status must be non-null.
         if( status.equalsIgnoreCase( "rejected" ) )
         {
            statusView.setBackground( context.getResources().getDrawable( R.drawable.bg_rounded_end_red ) );
            statusView.setVisibility( View.VISIBLE );
         }
         else if( status.equalsIgnoreCase( "reviewed" ) )
         {
            statusView.setBackground( context.getResources().getDrawable( R.drawable.bg_rounded_end_light_green ) );
            statusView.setVisibility( View.VISIBLE );
         }
         else if( status.equalsIgnoreCase( "under review" ) )
         {
            statusView.setBackground( context.getResources().getDrawable( R.drawable.bg_rounded_end_yellow ) );
            statusView.setVisibility( View.VISIBLE );
         }
         else
         {
            // The background is reset here as well, so a hidden tag never keeps the colour of a
            // previously bound row.
            statusView.setBackground( context.getResources().getDrawable( R.drawable.bg_rounded_end_yellow ) );
            statusView.setVisibility( View.GONE );
         }

         // A non-empty name shows as "name (size)", for example "notes.pdf (2 MB)". An empty name
         // clears both the text and the listener, so a recycled row cannot open the previous
         // entry's file.
         if( !data.getFileName().isEmpty() )
         {
            fileView.setText( data.getFileName() + " (" + data.getFileSize() + ")" );
            fileView.setOnClickListener( queryLauncher -> onFileClicked( data, queryLauncher ) );
         }
         else
         {
            fileView.setText( "" );
            fileView.setOnClickListener( null );
         }

         notesButton.setOnClickListener( queryLauncher -> showNotes( data, queryLauncher ) );
      }

      private void onFileClicked( AssignmentHistoryEntity data, View view )
      {
         listener.onFileSelected( data.getFilePath(), data.getFileName() );
      }

      private void showNotes( AssignmentHistoryEntity data, View view )
      {
         // Not cancelable, so back presses and outside touches leave it open. Only the localized
         // OK button closes it.
         new AlertDialog.Builder( context ).setMessage( data.getNotes() ).setCancelable( false ).setPositiveButton( ApplicationLevel.getInstance().getLocalizedString( R.string.ok, "ok" ), ( dialog, id ) -> dismissDialog( dialog, id ) ).show();
      }

      private static void dismissDialog( DialogInterface dialog, int id )
      {
         dialog.dismiss();
      }

   }
}
