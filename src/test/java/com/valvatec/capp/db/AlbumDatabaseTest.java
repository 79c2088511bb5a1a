/*
 * Stores rows for files, albums and album-file links through the singleton helpers and reads them
 * back in their sort orders. The tests also mirror how the screens delete: removing an album or a
 * file takes a second call to clear its links, and the link table is keyed by path and album name,
 * not by row id.
 */
package com.valvatec.capp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.db.dbhelper.AlbumHelper;
import com.valvatec.capp.db.dbhelper.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumDatabaseTest {

    /**
     * Builds a file row with only path and date varying; every other field is zero so that the
     * ordering depends on date alone.
     */
    private static DbFile file(String path, long date) {
        DbFile dbFile = new DbFile();
        dbFile.setPath(path);
        dbFile.setType(0);
        dbFile.setDate(date);
        dbFile.setLatitude(0);
        dbFile.setLongtitude(0);
        dbFile.setStar(0);
        return dbFile;
    }

    @Test
    public void fileAlbumAndLinkAreStoredAndDeletingTheAlbumRemovesItsLinks() {
        FileHelper.getInstance().insertFile(file("/a.jpg", 100));
        FileHelper.getInstance().insertFile(file("/b.jpg", 200));
        Album album = new Album();
        album.setName("roof");
        album.setDate(300L);
        AlbumHelper.getInstance().insertAlbum(album);
        AlbumFileER link = new AlbumFileER();
        link.setPath("/a.jpg");
        link.setAlbum_name("roof");
        AlbumFileERHelper.getInstance().insertAlbumFileER(link);

        // Despite the method names, the assertions fix the orders: getAllAscByTimeDesc puts the
        // newest file (date 200) first, and getAllAscByTime puts the oldest (date 100) first.
        assertEquals("/b.jpg", FileHelper.getInstance().getAllAscByTimeDesc().get(0).getPath());
        assertEquals("/a.jpg", FileHelper.getInstance().getAllAscByTime().get(0).getPath());
        assertEquals("roof", AlbumHelper.getInstance().getAllDesc().get(0).getName());
        assertEquals("/a.jpg", AlbumFileERHelper.getInstance().getAllByAlbumName("roof").get(0).getPath());

        // as the albums screen deletes an album
        AlbumHelper.getInstance().deleteByName("roof");
        // Deleting the album by name leaves its links in place; this second call removes them.
        AlbumFileERHelper.getInstance().deleteByAlbumName("roof");
        assertTrue(AlbumHelper.getInstance().getAllDesc().isEmpty());
        assertTrue(AlbumFileERHelper.getInstance().getAllByAlbumName("roof").isEmpty());
        // Files are never removed with an album; the count of 2 also holds only if the file table
        // started empty.
        assertEquals(2, FileHelper.getInstance().getAllAscByTime().size());
    }

    @Test
    public void starChangeAndDeleteGoThroughThePath() {
        FileHelper.getInstance().insertFile(file("/c.jpg", 100));
        // Reads the stored row back so that the update below carries whatever fields the database
        // filled in.
        DbFile stored = FileHelper.getInstance().getFileByPath("/c.jpg").get(0);
        stored.setStar(3);
        // The update is matched by path, so the star change must reach the row stored for /c.jpg.
        FileHelper.getInstance().updateFileByPath(stored);
        assertEquals(3, FileHelper.getInstance().getFileByPath("/c.jpg").get(0).getStar().intValue());

        AlbumFileER link = new AlbumFileER();
        link.setPath("/c.jpg");
        link.setAlbum_name("wall");
        AlbumFileERHelper.getInstance().insertAlbumFileER(link);
        FileHelper.getInstance().deleteFile(stored);
        // deleteFile leaves the file's album links; deleteByFileName clears them by path, which is
        // why the wall album ends up with no links.
        AlbumFileERHelper.getInstance().deleteByFileName("/c.jpg");
        List<DbFile> left = FileHelper.getInstance().getFileByPath("/c.jpg");
        assertTrue(left.isEmpty());
        assertTrue(AlbumFileERHelper.getInstance().getAllByAlbumName("wall").isEmpty());
    }
}
