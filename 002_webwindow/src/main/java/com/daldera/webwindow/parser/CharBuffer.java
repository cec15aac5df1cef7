/*
 * Keeps a growable char array plus a used length, for building text by appending chars, arrays,
 * strings or other buffers and by replacing ranges in place. Capacity grows by roughly doubling
 * when an append or replace would overflow. Copies made by toCharArray, toString or getChars cover
 * only the first count chars.
 */
package com.daldera.webwindow.parser;

/**
 * A growable character buffer.
 */
public class CharBuffer {
	/**
	 * Backing storage; only the first count entries hold content and the rest is spare capacity.
	 */
	protected char buf[];
	protected int count;

	public CharBuffer() {
		this(32);
	}

	public CharBuffer(int length) {
		super();
		if (length < 0)
			throw new IllegalArgumentException("Negative initial size: " + length);
		buf = new char[length];
	}

/**
 * Shifts the tail after endp so it sits right after the inserted text, then copies the text in;
 * for example count 10 with replace(2, 5, "ab") gives newCount 10 + 2 - 3 = 9 and moves chars 5..9
 * to 4..8.
 */
synchronized public CharBuffer replace(int start, int endp, String text) {
	if (start < 0)
		throw new StringIndexOutOfBoundsException( start );
	// An end beyond the content is clamped, so replacing up to any larger index replaces through
	// the end.
	if (endp > count)
		endp = count;
	if (start > endp)
		throw new StringIndexOutOfBoundsException();

	int textLength = text.length();
	int newCount = count + textLength - ( endp - start );
	if (newCount > buf.length)
		expandCapacity(newCount);
	System.arraycopy(buf, endp, buf, start + textLength, count - endp);
	text.getChars(0, textLength, buf, start);
	count = newCount;
	return this;
}

synchronized public CharBuffer replace(int start, int endp, char c) {
	if (start < 0)
		throw new StringIndexOutOfBoundsException( start );
	if (endp > count)
		endp = count;
	if (start > endp)
		throw new StringIndexOutOfBoundsException();

	int textLength = 1;
	int newCount = count + textLength - ( endp - start );
	if (newCount > buf.length)
		expandCapacity(newCount);
	System.arraycopy(buf, endp, buf, start + textLength, count - endp);
	buf[start] = c;
	count = newCount;
	return this;
}

/**
	 * Makes sure the buf array is large enough to hold
	 * minimumCapacity number of characters.  Ensures that
	 * the buf array has at least the specified number 
	 * of characters.
	 */
	private void expandCapacity(int minimumCapacity) {
		// Grows to twice the old length plus two, so 32 becomes 66; a negative result means int
		// overflow and is capped at Integer.MAX_VALUE, and a larger requested size wins over the
		// doubled one.
		int newCapacity = (buf.length + 1) * 2;
		if (newCapacity < 0) {
			newCapacity = Integer.MAX_VALUE;
		} else if (minimumCapacity > newCapacity) {
			newCapacity = minimumCapacity;
		}
		char newValue[] = new char[newCapacity];
		System.arraycopy(buf, 0, newValue, 0, count);
		buf = newValue;		
	}

	public void append(int value) {
		int newcount = count + 1;
		if (newcount > buf.length) {
			// Doubles capacity, or grows to exactly the needed size when that is larger, which
			// also covers a buffer created with length 0.
			char newbuf[] = new char[Math.max(buf.length << 1, newcount)];
			System.arraycopy(buf, 0, newbuf, 0, count);
			buf = newbuf;
		}
		buf[count] = (char)value;
		count = newcount;
	}

	public void append(char[] str, int offset, int len) {
		if ((offset < 0) || (offset > str.length) || (len < 0) ||
			((offset + len) > str.length) || ((offset + len) < 0)) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return;
		}
		int newcount = count + len;
		if (newcount > buf.length) {
			char newbuf[] = new char[Math.max(buf.length << 1, newcount)];
			System.arraycopy(buf, 0, newbuf, 0, count);
			buf = newbuf;
		}
		System.arraycopy(str, offset, buf, count, len);
		count = newcount;	
	}

	public void append(CharBuffer buf, int start, int size) {
	    if (size > 0) {
	    	char[] c = new char[size];
	    	// The size check above keeps getChars from being called for an empty range, since
	    	// getChars requires start to be below the source's size.
	    	buf.getChars(start, start+size, c, 0);
	    	append(c, 0, size);
	    }
	}

	public void append(CharBuffer buf) {
		// Passes the other buffer's whole backing array but only its size() as length, so its
		// spare capacity is not copied.
		append(buf.getBuffer(), 0, buf.size());
	}

	public void append(String text, int offset, int size) {

		int newcount = count + size;

		if (newcount > buf.length) {
			char newbuf[] = new char[Math.max(buf.length << 1, newcount)];
			System.arraycopy(buf, 0, newbuf, 0, count);
			buf = newbuf;
		}
		text.getChars(offset, offset + size, buf, count);
		count = newcount;
	}

	public char[] getBuffer() {
		// Returns the live array, not a copy; writes through it change this buffer, and entries
		// past size() are leftover data.
		return buf;
	}

	public void reset() {
		// Keeps the current capacity; old chars stay in buf but are no longer counted.
		count = 0;
	}

	public char[] toTrimedCharArray() {
		String s = toString().trim();
		char c[] = new char[s.length()];
		s.getChars(0, s.length(), c, 0);
		return c;
	}

	public char[] toCharArray() {
		char newValue[] = new char[count];
		System.arraycopy(buf, 0, newValue, 0, count);
		return newValue;
	}

	public int size() {
		return count;
	}
	
    public String toString() {
		return new String(toCharArray());
    }
	public void flush() {
	}
	public void close() {
	}

public int length() {
	return count;
}

public char charAt(int index) {
	return buf[index];
}

public void setLength(int n) {
	count = n;
}
/**
 * srcBegin must lie in 0..count-1 and srcEnd in 0..count; an equal begin and end copies nothing.
 */
synchronized public void getChars(int srcBegin, int srcEnd, char dst[],
    int dstBegin) {

	if ((srcBegin < 0) || (srcBegin >= count)) {
    	throw new StringIndexOutOfBoundsException(srcBegin);
    }
	if ((srcEnd < 0) || (srcEnd > count)) {
    	throw new StringIndexOutOfBoundsException(srcEnd);
    }
    if (srcBegin < srcEnd) {
		System.arraycopy(buf, srcBegin, dst, dstBegin, srcEnd - srcBegin);
    } else if (srcBegin > srcEnd) {
    	throw new StringIndexOutOfBoundsException("StringBuffer.getChars(): begin > end");
    }
}
}
