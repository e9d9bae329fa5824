// Stand-in for the JobScheduler compat library's job record.
package jobs;

public class Job {
    public final int id;
    public boolean done;

    public Job(int id) {
        this.id = id;
    }
}
