package com.samsung.roomspeaker.common.speaker.model;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.common.model.listview.row.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The queue that an edit of the player's queue leaves (the rows sent back to the speaker with SetQueuelist). */
@RunWith(RobolectricTestRunner.class)
public class SpeakerQueueListTest {

    @Before
    public void setUp() {
        SpeakerQueueList.getInstance().clear();
    }

    /** A queue row as the player's list holds it: its own object, found in the queue by its track. */
    private static MediaModel row(int index) {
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
        for (MediaModel m : queue.deleteQueue(Arrays.asList(row(0), row(3)))) {
            left.add(m.getObjectId());
        }

        assertEquals(Arrays.asList("songs:1", "songs:2"), left);
        assertEquals(1, queue.getSelectedIndex());
    }

    @Test
    public void deletingThePlayingLastRowMovesTheSelectionToTheNewLastRow() {
        SpeakerQueueList queue = SpeakerQueueList.getInstance();
        for (int i = 0; i < 3; i++) {
            queue.createQueueList(row(i));
        }
        queue.setSelectedIndex(2);

        queue.deleteQueue(Arrays.asList(row(2)));

        assertEquals(2, queue.getQueueListCount());
        assertEquals(1, queue.getSelectedIndex());
    }
}
