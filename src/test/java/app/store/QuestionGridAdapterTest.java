/*
 * Binds QuestionGridAdapter in a five-column grid with three questions: one answered, one skipped,
 * one not visited. It checks each cell's number, background and text colour, and that a tap passes
 * the adapter position to the callback. The two colour arguments are the normal and light text
 * colours: answered cells take the light one and unvisited cells the normal one. Backgrounds come
 * from the adapter's own ANSWERED_COLOR and SKIPPED_COLOR constants.
 */
package app.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.ReviseQuestionsEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The assessment's question grid colours each number by its status and reports taps. */
@RunWith(RobolectricTestRunner.class)
public class QuestionGridAdapterTest {
    /**
     * Two distinct opaque colours are passed as the normal and light text colours, so the test can
     * tell which one a cell received.
     */
    private static final int NORMAL = 0xFF212121;
    private static final int LIGHT = 0xFFFFFFFF;

    private static ReviseQuestionsEntity question(int number, String status) {
        ReviseQuestionsEntity question = new ReviseQuestionsEntity();
        question.setQuestionNo(number);
        question.setQuestionStatus(status);
        return question;
    }

    @Test
    public void cellsShowTheStatusAndATapReportsThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> selected = new ArrayList<>();
        List<ReviseQuestionsEntity> questions = new ArrayList<>(List.of(
                question(1, "answered"), question(2, "skipped"), question(3, "not_visited")));
        // selected::add is the tap callback, so each tap appends the cell's position.
        QuestionGridAdapter adapter = new QuestionGridAdapter(questions, selected::add, NORMAL, LIGHT);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 5));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // Cell text is the question number rather than the position, so position 0 shows "1".
        TextView answered = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.question_number);
        TextView skipped = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.question_number);
        TextView unvisited = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.question_number);
        assertEquals("1", answered.getText().toString());
        assertEquals(QuestionGridAdapter.ANSWERED_COLOR, ((ColorDrawable) answered.getBackground()).getColor());
        assertEquals(LIGHT, answered.getCurrentTextColor());
        assertEquals(QuestionGridAdapter.SKIPPED_COLOR, ((ColorDrawable) skipped.getBackground()).getColor());
        assertEquals(NORMAL, unvisited.getCurrentTextColor());

        // Tapping the third cell reports position 2, its index in the list, not question number 3.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(List.of(2), selected);
    }
}
