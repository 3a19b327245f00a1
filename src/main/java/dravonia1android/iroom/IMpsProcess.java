package dravonia1android.iroom;

/**
 * Callbacks of the room kernel: MPS notices.
 */
public interface IMpsProcess {
    void onMpsNotify(byte u8MsgEncoding, String fpDataBuf);
}
