/*
 * Contract for reporting a finished request's SpeedStatistics; HttpSpeedStatistics implements it.
 */
package com.mellario.appstore.networklayer.http.speed;

public interface IHttpSpeedStatistics {

	void report(SpeedStatistics statistics);
}
