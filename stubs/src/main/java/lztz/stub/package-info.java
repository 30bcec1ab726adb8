/** Stand-ins for outside code (see README). */
package lztz.stub;
