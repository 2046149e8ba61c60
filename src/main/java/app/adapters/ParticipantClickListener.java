/*
 * One-argument Kotlin function object (arity 1) that the activity calls with a Participant to
 * restyle one bound row. invoke casts its argument, forwards it to onUpdate and returns Unit.
 * onUpdate re-applies the status of the participant captured at bind time, using the captured
 * adapter and holder.
 */
package app.adapters;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import rooms.Participant;

final class ParticipantClickListener extends Lambda implements Function1 {
  final Participant participant;
  final ParticipantAdapter adapter;
  final ParticipantAdapter.ParticipantViewHolder holder;

  ParticipantClickListener(Participant participant, ParticipantAdapter adapter, ParticipantAdapter.ParticipantViewHolder holder) {
    super(1);
    this.participant = participant;
    this.adapter = adapter;
    this.holder = holder;
  }

  public final void onUpdate(Participant par) {
    ParticipantAdapter.refreshStatus(this.adapter, this.holder, this.participant);
  }

  @Override
  public Object invoke(Object p1) {
    onUpdate((Participant) p1);
    return Unit.INSTANCE;
  }
}
