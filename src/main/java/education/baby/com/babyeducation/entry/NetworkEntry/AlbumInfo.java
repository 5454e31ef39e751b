/*
 * Response wrapper for the album list, nested as messages plus data.response with a count and the
 * Album entries.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.Album;
import java.util.List;

/**
 * 班级相册列表: 总数和当前页的相册
 */
public class AlbumInfo {
    private List<String> messages;
    private DataBean data;

    public List<String> getMessages() {
        return messages;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }

        public static class ResponseBean {
            private int count;
            private List<Album> albums;

            public int getCount() {
                return count;
            }

            public List<Album> getAlbums() {
                // albums returns null, not an empty list, when the response lacks it; its entries
                // are Parcelable Album objects.
                return albums;
            }
        }
    }
}
