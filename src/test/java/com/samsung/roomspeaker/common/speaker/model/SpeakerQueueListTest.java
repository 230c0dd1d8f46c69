/*
 * Exercises the SpeakerQueueList singleton, which is cleared before each test. Helper songs carry
 * a server UUID, and songs(n) numbers its songs in play order. The tests cover play next, add to
 * queue, dropping from a full queue and row deletion, and each checks the resulting order and the
 * selected index.
 */
package com.samsung.roomspeaker.common.speaker.model;

import static org.junit.Assert.assertEquals;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The queue that "play next" and "add to queue" leave, what a full queue drops, and what an edit of the
 * player's queue leaves (the rows sent back to the speaker with SetQueuelist). */
@RunWith(RobolectricTestRunner.class)
public class SpeakerQueueListTest {

    private static MediaModel song(String title, String udn) {
        MediaModel m = new MediaModel();
        m.setTitle(title);
        m.setUuid(udn);
        return m;
    }

    private static List<MediaModel> songs(int n) {
        List<MediaModel> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            MediaModel m = song("s" + i, "uuid:phone");
            m.setPlayIndex(i);
            list.add(m);
        }
        return list;
    }

    @Before
    public void setUp() {
        // The singleton keeps its queue between tests, so each test starts empty.
        SpeakerQueueList.getInstance().clear();
    }

    @Test
    public void playNextGoesAfterTheSelectedSongAndAnotherServersSongStartsANewQueue() {
        SpeakerQueueList q = SpeakerQueueList.getInstance();
        q.addQueue(songs(3));
        q.setSelectedIndex(1);

        // With s1 selected, play next gives s0 s1 x s2, so x is at index 2 and the count is 4.
        assertEquals("x", q.addQueuetoNext(song("x", "uuid:phone")).get(2).getTitle());
        assertEquals(4, q.getQueueListCount());
        // A song from another server does not join the phone's queue; the result is a new queue of
        // just that song.
        assertEquals(1, q.addQueue(List.of(song("y", "uuid:other"))).size());
    }

    @Test
    public void playNextOnAFullQueueDropsTheSongBeforeTheSelectedOne() {
        SpeakerQueueList q = SpeakerQueueList.getInstance();
        // A full queue with s5 selected; the song dropped to make room is s4, the one just before
        // it.
        q.addQueue(songs(SpeakerQueueList.QUEUELIST_NUM));
        q.setSelectedIndex(5);

        List<MediaModel> queue = q.addQueuetoNext(song("x", "uuid:phone"));

        assertEquals(SpeakerQueueList.QUEUELIST_NUM, queue.size());
        // After the drop the order is … s3 s5 x …, so the selected song s5 moves from index 5 to
        // index 4, which is what the last assertion checks.
        assertEquals("s3", queue.get(3).getTitle());
        assertEquals("s5", queue.get(4).getTitle());
        assertEquals("x", queue.get(5).getTitle());
        assertEquals(4, q.getSelectedIndex());
    }

    @Test
    public void playNextTwiceAfterAnotherServersSongStartedANewQueue() {
        SpeakerQueueList q = SpeakerQueueList.getInstance();
        q.addQueue(songs(5));
        q.setSelectedIndex(4);

        // x starts a new queue [x] with index 0 selected, and y then goes after it, giving [x, y]
        // with the selection still 0.
        q.addQueuetoNext(song("x", "uuid:other"));
        List<MediaModel> queue = q.addQueuetoNext(song("y", "uuid:other"));

        assertEquals(2, queue.size());
        assertEquals("y", queue.get(1).getTitle());
        assertEquals(0, q.getSelectedIndex());
    }

    /** A queue row as the player's list holds it: its own object, found in the queue by its track. */
    private static MediaModel row(int index) {
        // Each call builds a new object with object id "songs:index", so deleteQueue must find
        // rows by their track rather than by identity.
        return new MediaModel("Song " + index, "Artist", "AUDIO", "songs:" + index, "", "", 200, "uuid:phone",
                String.valueOf(index), 0, 0, "", "", 0);
    }

    @Test
    public void deletingRowsKeepsTheOthersInOrderAndTheSelectionOnThePlayingSong() {
        SpeakerQueueList queue = SpeakerQueueList.getInstance();
        for (int i = 0; i < 4; i++) {
            queue.createQueueList(row(i));
        }
        queue.setSelectedIndex(2);

        List<String> left = new ArrayList<>();
        // Removes rows 0 and 3 from four, leaving songs 1 and 2 in their order.
        for (MediaModel m : queue.deleteQueue(Arrays.asList(row(0), row(3)))) {
            left.add(m.getObjectId());
        }

        assertEquals(Arrays.asList("songs:1", "songs:2"), left);
        // The playing song 2 was at index 2 and is at index 1 once row 0 has gone.
        assertEquals(1, queue.getSelectedIndex());
    }

    @Test
    public void deletingThePlayingLastRowMovesTheSelectionToTheNewLastRow() {
        SpeakerQueueList queue = SpeakerQueueList.getInstance();
        for (int i = 0; i < 3; i++) {
            queue.createQueueList(row(i));
        }
        queue.setSelectedIndex(2);

        // Removing the selected last row of three leaves two rows, and the selection moves to the
        // new last index, 1.
        queue.deleteQueue(Arrays.asList(row(2)));

        assertEquals(2, queue.getQueueListCount());
        assertEquals(1, queue.getSelectedIndex());
    }
}
