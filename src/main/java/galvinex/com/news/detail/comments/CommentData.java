/*
 * Holds one page of replies for a comment together with the Operator paging flags for that page.
 * handleData is called from Comment.handleData with the owning comment. It adds a "more" row at
 * the end and a "previous" row at the start as the flags say, then runs each reply's own
 * handleData. A null or empty list is left untouched, so it gets no placeholders.
 */
package galvinex.com.news.detail.comments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class CommentData {
  private ArrayList<Comment> list;
  private Operator operator;

  public final ArrayList<Comment> getList() {
    return this.list;
  }

  public final void setList(ArrayList<Comment> list) {
    this.list = list;
  }

  public final Operator getOperator() {
    return this.operator;
  }

  public final void setOperator(Operator operator) {
    this.operator = operator;
  }

  // Adds the "more"/"previous" placeholder rows and prepares every reply
  public final void handleData(Comment comment) {
    if(this.list != null) {
       if(this.list == null) {
          Intrinsics.throwNpe();
       }

       // With no replies there is nothing to page around, so no placeholder rows are added even if
       // the flags are set.
       if(!((Collection)this.list).isEmpty()) {
          Operator operator;
          if(this.operator != null) {
             operator = this.operator;
             if(operator == null) {
                Intrinsics.throwNpe();
             }

             if(operator.getMore()) {
                ArrayList<Comment> items = this.list;
                if(items == null) {
                   Intrinsics.throwNpe();
                }

                ArrayList<Comment> current = this.list;
                if(current == null) {
                   Intrinsics.throwNpe();
                }

                int size = current.size();
                int typeMore = Comment.Companion.getTypeMore();
                operator = this.operator;
                if(operator == null) {
                   Intrinsics.throwNpe();
                }

                // The "more" row is appended before the "previous" row is inserted, and it carries
                // the operator's end value as its createTime.
                items.add(size, new Comment(typeMore, comment, operator.getEnd()));
             }
          }

          if(this.operator != null) {
             operator = this.operator;
             if(operator == null) {
                Intrinsics.throwNpe();
             }

             if(operator.getPrevious()) {
                ArrayList<Comment> items = this.list;
                if(items == null) {
                   Intrinsics.throwNpe();
                }

                int typePrevious = Comment.Companion.getTypePrevious();
                operator = this.operator;
                if(operator == null) {
                   Intrinsics.throwNpe();
                }

                items.add(0, new Comment(typePrevious, comment, operator.getStart()));
             }
          }

          ArrayList<Comment> items = this.list;
          if(items == null) {
             Intrinsics.throwNpe();
          }

          Iterator<Comment> iterator = items.iterator();

          // Placeholders are visited too. They have no replies and an empty name, so no owner is
          // built for them.
          while(iterator.hasNext()) {
             iterator.next().handleData();
          }

       }
    }
  }
}
