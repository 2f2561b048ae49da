// Stand-in for the missing scalismo library.
package object scalismo {
  def initialize(): Unit = ()
}
