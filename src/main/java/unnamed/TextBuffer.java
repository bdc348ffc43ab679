package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple class that represents an arbitrary set of text chunks. This implementation
 * uses a ConcurrentLinkedQueue (to allow safe contributions from multiple
 * threads) and keeps a running total of the appended length.
 */
public class TextBuffer implements Iterable<String>
{
	public ConcurrentLinkedQueue<String> chunks = null;
	public AtomicInteger length = null;

	public TextBuffer() {
		chunks = new ConcurrentLinkedQueue<String>();
		length = new AtomicInteger(0);
	}



	/// Method for adding a String chunk into buffer; returns the new total length

	public int append(String s) {
		// The length is read before the chunk is queued, so a null chunk throws before anything is
		// added or counted.
		int len = s.length();
		chunks.add(s);
		// The total is updated after the chunk is queued, so another thread may briefly see the
		// chunk before the length includes it.
		return length.addAndGet(len);
	}

	public void clear() {
		chunks.clear();
		length.set(0);
	}

	@Override
	public Iterator<String> iterator() {
		return this.chunks.iterator();
	}

	/**
	 * Method that will write accumulated contents of the buffer to
	 * given stream, in the same sequence they were appended to the buffer.
	 *
	 * @param out 输出目标
	 * @param buffer 用于分段写出的临时缓冲区
	 * @throws IOException
	 */
	public void writeTo(Writer out, char[] buffer)
			throws IOException
	{
		// A null writer, a null buffer or an empty buffer writes nothing and skips the flush.
		if (out == null || buffer == null || buffer.length == 0) {
			return;
		}

		// 缓冲区大小及剩余空间
		int defaultLen = buffer.length;
		int currLen = defaultLen;

		int bufferPos = 0;

		// 遍历chunks
		for (Iterator<String> it = iterator(); it.hasNext(); ) {

			String rawChunk = it.next();
			int rawLength = rawChunk.length();
			int start = 0;// 处于rawChunk的位置
			// Chunks are packed across buffer boundaries. With a 4-char buffer and chunks "abc"
			// and "de", "abcd" is written when full and "e" is written after the loop.
			while (rawLength > 0) {
				// 本次可复制到buffer的字符数
				int start_bufferPos = (currLen > rawLength) ? rawLength : currLen;
				int end_offset = start + start_bufferPos;
				// 将rawChunk的[start, end_offset)复制到buffer的bufferPos处
				rawChunk.getChars(start, end_offset, buffer, bufferPos);
				currLen -= start_bufferPos; //buffer剩余空间
				bufferPos += start_bufferPos;
				rawLength -= start_bufferPos;// 用于判断rawChunk是否完全被处理
				if (currLen == 0) { //满载时
					// A write happens only when the buffer is completely full. Any tail is written
					// after all chunks.
					out.write(buffer, 0, defaultLen);

					// 重置
					currLen = defaultLen;
					start = end_offset;
					bufferPos = 0;
				}
				else {
					start = end_offset;
				}
			}
		}
		//  buffer剩余部分，再次发送
		if (bufferPos > 0) {
			out.write(buffer, 0, bufferPos);
		}
		out.flush();
	}

	public int getLength() {
		return length.get();
	}
}
