package com.torrobex.sdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public class MultiMemberGzipInputStream extends GZIPInputStream {

    // members are organized as a recursive-linked-list
    private MultiMemberGzipInputStream head = null;
    private MultiMemberGzipInputStream next = null;

    private int bufferSize = 512; // GZIPInputStream's default, the size each chained member takes
    private boolean eof = false; // end-of-file

    private MultiMemberGzipInputStream(MultiMemberGzipInputStream that, int size) throws IOException {
        super(that.in, size);
        this.bufferSize = size;

        // use the first member as the head, of the recursive list
        this.head = (that.head == null ? that : that.head);

        // register this member as the head's next
        this.head.next = this;

        // a predecessor that is not the head is no longer needed
        if (that.head != null) {
            that.inf.end(); // release its inflater; the stream it reads stays open for this member
        }
    }

    public MultiMemberGzipInputStream(InputStream in) throws IOException {
        super(new PushbackInputStream(in, 1024));
    }

    @Override
    public void close() throws IOException {
        super.close();

        if (this.next != null) {
            this.next.close();
        }
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (this.eof) {
            return -1;
        }

        if (this.next != null) { // the next has more
            return this.next.read(buf, off, len);
        }

        int ret = super.read(buf, off, len);

        if (ret == -1) {
            // if we reach the end of a member, the 'GZIPInputStream' won't be
            // able to move to the next member of a concatenated file,
            // so push back any unread bytes and check whether
            // another member follows
            int remaining = inf.getRemaining() - 8; // excepts gzip-trailer

            if (remaining > 0) {
                ((PushbackInputStream) in).unread(this.buf, this.len - remaining, remaining);
            } else {
                int b = 0;
                byte[] tmp = new byte[1];
                b = in.read(tmp, 0, 1);

                if (b == -1) {
                    this.eof = true;
                    return -1;
                }

                ((PushbackInputStream) in).unread(tmp, 0, 1);
            }

            // continue reading
            return new MultiMemberGzipInputStream(this, this.bufferSize).read(buf, off, len);
        }

        return ret;
    }
}
